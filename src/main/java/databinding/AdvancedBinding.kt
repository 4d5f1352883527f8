/*
 * Gives the advanced tab typed access to its switches, exit-IP query views, setting rows and
 * labels. bind wraps an already-inflated view, and the constructor resolves every property at once
 * with requireViewById. Any id missing from the layout therefore fails when bind is called rather
 * than later. The querying and queried groups and their sub-views are held side by side, so
 * callers can switch which group shows.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.pack.deeply.words.R
import com.pack.deeply.words.view.CustomSwitch

/** Binding of fragment_advanced: the advanced tab. */
class AdvancedBinding(private val root: View) : ViewBinding {
    /**
     * View.requireViewById throws IllegalArgumentException when no view has the id, so each
     * property below is never null once construction succeeds.
     */
    val startupSwitch: CustomSwitch = root.requireViewById(R.id.startup_switch)
    val adBlockerCs: CustomSwitch = root.requireViewById(R.id.ad_blocker_cs)
    val refreshIv: ImageView = root.requireViewById(R.id.refresh_iv)
    /** The view the exit-IP query spins: the refresh icon. */
    val animatedView: View get() = refreshIv
    val smartType: TextView = root.requireViewById(R.id.smart_type)
    val customGroup: View = root.requireViewById(R.id.custom_group)
    val queryingGroup: View = root.requireViewById(R.id.querying_group)
    val queriedGroup: View = root.requireViewById(R.id.queried_group)
    val countryFlagIng: View = root.requireViewById(R.id.country_flag_ing)
    val cityTvIng: View = root.requireViewById(R.id.city_tv_ing)
    val countryTvIng: View = root.requireViewById(R.id.country_tv_ing)
    val ipTvIng: View = root.requireViewById(R.id.ip_tv_ing)
    val flagView: ImageView = root.requireViewById(R.id.flag_view)
    val ipView: TextView = root.requireViewById(R.id.ip_view)
    val countryView: TextView = root.requireViewById(R.id.country_view)
    val ispView: TextView = root.requireViewById(R.id.isp_view)
    val killSwitchCl: View = root.requireViewById(R.id.kill_switch_cl)
    val autoProtectLl: View = root.requireViewById(R.id.auto_protect_ll)
    val splitTunnelRl: View = root.requireViewById(R.id.split_tunnel_rl)
    val smartHobRl: View = root.requireViewById(R.id.smart_hob_rl)
    val customDnsLl: View = root.requireViewById(R.id.custom_dns_ll)
    val protocolLl: View = root.requireViewById(R.id.protocol_ll)
    val portLl: View = root.requireViewById(R.id.port_ll)
    val dnsModeText: TextView = root.requireViewById(R.id.dns_mode_text)
    val protocolText: TextView = root.requireViewById(R.id.protocol_text)
    val wifiStatus: TextView = root.requireViewById(R.id.wifi_status)
    val autoLabel: TextView = root.requireViewById(R.id.auto_label)

    /**
     * Returns the view given to bind, not a child found inside it.
     */
    override fun getRoot(): View = root

    companion object {
        /**
         * Does not inflate; the view must already contain every id listed above.
         */
        fun bind(view: View) = AdvancedBinding(view)
    }
}
