package app.billing

/** Where a finished purchase came from; MainActivity.onPremiumPurchased picks the follow-up by it. */
enum class NavigationTarget { NORMAL, BUY, TRIAL, SERVER }
