package util

/** Skips the ad refresh of the next tunnel stop once. */
object AdRefreshGate {
    var skipOnce = false
}
