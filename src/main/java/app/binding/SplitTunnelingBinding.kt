/*
 * Looks up the split-tunneling page's two mode switches, app list and add-site view in property
 * initializers, so every lookup runs inside the constructor.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.pack.deeply.words.R
import com.pack.deeply.words.view.CustomSwitch

/** Binding of activity_split_tunneling. */
class SplitTunnelingBinding(private val root: View) : ViewBinding {
    /**
     * An absent id makes requireViewById throw, which fails construction of the whole binding.
     */
    @JvmField val skipVpnSwitch: CustomSwitch = root.requireViewById(R.id.skip_vpn_switch)
    @JvmField val vpnOnlySwitch: CustomSwitch = root.requireViewById(R.id.vpn_only_switch)
    val appsRv: RecyclerView = root.requireViewById(R.id.apps_rv)
    val addSite: View = root.requireViewById(R.id.add_site)

    override fun getRoot(): View = root

    companion object {
        fun inflate(inflater: LayoutInflater) =
            SplitTunnelingBinding(inflater.inflate(R.layout.activity_split_tunneling, null, false))
    }
}
