package listitem

import android.view.View
import androidx.viewbinding.ViewBinding

/** Binding of item_vpn_fast (renamed fields as the adapter reads them): b root, c icon, d name, e select. */
class ItemVpnFastBinding(@JvmField val b: View, @JvmField val c: View, @JvmField val d: View, @JvmField val e: View) : ViewBinding {
    override fun getRoot(): View = b
}
