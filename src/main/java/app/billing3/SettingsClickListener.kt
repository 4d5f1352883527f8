/*
 * Routes clicks on AdvancedFragment's settings rows, with the constructor id choosing the action.
 * Ids 1, 6 and any id past 6 open option screens through the owner's result launchers, so their
 * results come back as activity results. Ids 4 and 5 use plain startActivity and get nothing back.
 * Id 0 limits how often server queries can start, id 2 shows a proxy options dialog, and id 3 gets
 * VPN consent before it enables the kill switch.
 */
package app.billing3

import android.content.Intent
import android.net.VpnService
import android.view.View
import android.widget.Toast
import app.analytics.EventParams
import app.callback.DialogListener
import app.dialog.ProxyOptionsDialog
import app.resources.StringResources
import app.tasks3.AnalyticsHub
import util.ToastHelper as ToastUtils
import com.pack.deeply.words.pages.activity.AutoProtectActivity
import com.pack.deeply.words.pages.activity.CustomDNSActivity
import com.pack.deeply.words.pages.activity.ProtocolOptionActivity
import com.pack.deeply.words.pages.activity.SmartHobActivity
import com.pack.deeply.words.pages.activity.SplitTunnelingActivity

class SettingsClickListener(private val owner: AdvancedFragment, private val id: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (id) {
            0 -> {
                // A click while a query is running is ignored and shows no message.
                if (owner.queryState != QueryState.QueryING) {
                    // A new query is allowed at most once every three minutes
                    if (System.currentTimeMillis() - owner.lastQueryTime >= 180000L) {
                        // The time is recorded before the query starts, so a second click 100 s
                        // later (100000 < 180000 ms) gets the too-soon toast instead.
                        owner.lastQueryTime = System.currentTimeMillis()
                        owner.startServerQuery()
                    } else {
                        val activity = owner.requireActivity()
                        val string = owner.getString(StringResources.too_soon_try_later)
                        ToastUtils.show(activity, Toast.LENGTH_SHORT, string)
                    }
                }
            }

            1 -> {
                owner.protocolLauncher.launch(
                    Intent(
                        owner.requireActivity(),
                        ProtocolOptionActivity::class.java
                    )
                )
            }

            2 -> {
                // The dialog and its listener are built once, then the same dialog is reused on
                // later clicks.
                if (owner.optionsDialog == null) {
                    val dialog = ProxyOptionsDialog(owner.requireActivity())
                    dialog.setListener(DialogListener(owner))
                    owner.optionsDialog = dialog
                }
                owner.optionsDialog?.show()
            }

            3 -> {
                val clickEvent = AnalyticsHub()
                clickEvent.event("killswitch_click", EventParams(14))
                AnalyticsHub.send(clickEvent)
                val context = owner.context
                // VpnService.prepare returns an Intent when the user still has to grant VPN
                // consent and null when consent is already held. With no context, prepare stays
                // null and the kill switch is enabled directly.
                val prepare = context?.let { VpnService.prepare(it) }
                if (prepare != null) {
                    val permissionEvent = AnalyticsHub()
                    permissionEvent.event("perm_pop", EventParams(15))
                    AnalyticsHub.send(permissionEvent)
                    // The consent screen's result is delivered to the callback registered for
                    // killSwitchLauncher.
                    owner.killSwitchLauncher.launch(prepare)
                } else {
                    owner.enableKillSwitch()
                }
            }

            4 -> {
                owner.startActivity(
                    Intent(
                        owner.requireActivity(),
                        AutoProtectActivity::class.java
                    )
                )
            }

            5 -> {
                owner.startActivity(
                    Intent(
                        owner.requireActivity(),
                        SplitTunnelingActivity::class.java
                    )
                )
            }

            6 -> {
                owner.smartHobLauncher.launch(
                    Intent(
                        owner.requireActivity(),
                        SmartHobActivity::class.java
                    )
                )
            }

            else -> {
                owner.customDnsLauncher.launch(
                    Intent(
                        owner.requireActivity(),
                        CustomDNSActivity::class.java
                    )
                )
            }
        }
    }
}
