package app.analytics

import android.os.Bundle

/** Fills the advanced tab's kill-switch events (kinds 12-15: perm_add, per_fail, killswitch_click, perm_pop) and the home tab's VPN permission events (19, 20: perm_add, per_fail) with the page they come from. */
class EventParams(private val kind: Int) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) = bundle.putString("from", if (kind in 12..15) "advanced" else if (kind in 19..20) "home" else "")
}
