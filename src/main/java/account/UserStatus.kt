package account

import ad.data.AdConfigHolder
import app.AppContext
import state.ServerClock

/** The user's standing as the server list sees it. */
object UserStatus {
    /** VIP while the stored expiry lies ahead of server time. */
    fun isVip(): Boolean =
        AppContext.prefs().getLong("vip_expiration_time", 0L) > System.currentTimeMillis() + ServerClock.offset()

    /** Rewarded ads are switched off in the loaded ad config. */
    fun isRewardDisabled(): Boolean = AdConfigHolder.current()?.config?.rewarded?.enabled == false
}
