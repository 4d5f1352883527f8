package app.db

import account.UserStatus

/** The user's premium state. */
object PremiumState {
    /** Premium while the stored VIP expiry lies ahead. */
    fun isPremium(): Boolean = UserStatus.isVip()
}
