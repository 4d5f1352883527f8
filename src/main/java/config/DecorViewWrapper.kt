package config

import app.db.PremiumState

/** Paid mode: the user holds a running subscription, so the premium tab shows the paid page. */
object DecorViewWrapper {
    fun isPaidMode(): Boolean = PremiumState.isPremium()
}
