package app.billing

import app.background.VipExpirationChecker
import app.tasks3.BillingManager

/** The premium offer shown: none, or the 4K video hub (with its free trial). */
enum class PremiumMode { OFF, HUB }

/** The premium mode now in force. */
object PremiumModeHolder {
    var mode = PremiumMode.OFF
}

/** Reloads the premium products and their prices. */
suspend fun refreshProducts() = BillingManager.queryAllProducts()

/** Checks the VIP expiry while a VIP server is in use. */
suspend fun watchVipExpiry(owner: BillingViewModel2) = VipExpirationChecker.checkVipExpiration()
