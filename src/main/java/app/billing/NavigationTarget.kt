package app.billing

/** Where the home screen goes after a purchase or restore. */
enum class NavigationTarget { NORMAL, SERVER, BUY, TRIAL }
