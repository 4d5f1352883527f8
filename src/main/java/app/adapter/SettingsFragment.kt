package app.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pack.deeply.words.R

/** Host of the settings rows: their context and the entitlement state that gates them. */
class SettingsFragment(private val context: Context, var entitlementState: Any? = null) {
    fun getContext(): Context = context
}

/** One settings row: label, optional subtitle and icon. */
class FaqViewHolder(val fragment: SettingsFragment, view: View) : RecyclerView.ViewHolder(view) {
    val titleView: TextView = view.findViewById(R.id.exo_main_text)!!
    val subtitleView: TextView = view.findViewById(R.id.exo_sub_text)!!
    val iconView: ImageView = view.findViewById(R.id.exo_icon)!!
}
