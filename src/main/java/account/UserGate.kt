package account

import ads.startup.AdManager

/** Whether the user is VIP and whether an ad placement may show for them. */
object UserGate {
    fun isVip(): Boolean = UserStatus.isVip()

    /** (enabled, reason) for the ad at [placement]. */
    fun adSwitch(placement: Int): Pair<Boolean, String> = when {
        isVip() -> false to "vip"
        AdManager.isAdsDisabled() -> false to "ads_disabled"
        else -> true to "placement_$placement"
    }
}
