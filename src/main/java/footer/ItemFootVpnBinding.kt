/*
 * Inflates the footer layout with no parent and hands out its root, title text view and tell view,
 * which the binding holds.
 */
package footer

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.pack.deeply.words.R

/** Binding of item_foot_vpn: the "tell us what you need" footer of the server list. */
class ItemFootVpnBinding(private val rootView: LinearLayout, val footTitle: TextView, val footTell: View) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): ItemFootVpnBinding {
            // With a null parent and attachToRoot false, the layout's own root comes back, so it
            // must be a LinearLayout or the cast throws.
            val root = inflater.inflate(R.layout.item_foot_vpn, null, false) as LinearLayout
            // The !! throws when either id is missing from the layout, so no binding is built with
            // absent views.
            return ItemFootVpnBinding(root, root.findViewById<TextView>(R.id.foot_title)!!, root.findViewById<View>(R.id.foot_tell)!!)
        }
    }
}
