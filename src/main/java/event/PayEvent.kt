package event

import app.billing.NavigationTarget

/** Posted when a purchase or restore finished; MainActivity hands [navigationTarget] to onPremiumPurchased. */
class PayEvent(@JvmField val navigationTarget: NavigationTarget)
