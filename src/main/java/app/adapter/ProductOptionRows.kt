package app.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pack.deeply.words.R

/** A settings option row of [ProductOptionAdapter] (mode 0): its text and check mark. */
class SettingsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val titleView: TextView = view.requireViewById(R.id.exo_text)
    val checkView: ImageView = view.requireViewById(R.id.exo_check)
}

/** Option row taps; kind 0: the row becomes [ProductOptionAdapter]'s selected option. */
class OptionClickListener(private val position: Int, private val kind: Int, private val adapter: ProductOptionAdapter) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.selectedIndex = position
        adapter.notifyDataSetChanged()
    }
}
