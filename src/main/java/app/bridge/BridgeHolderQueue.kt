package app.bridge

/**
 * Multi-purpose holder: kind decides what payload holds. Only the ad queue (kind 20, read as head
 * by ScreenAd) is here; the other kinds wait in pending/app/bridge/BridgeHolder.kt.
 */
class BridgeHolder {
    val kind: Int
    var payload: Any? = null

    /** The first node of the queue. */
    val head: Any? get() = payload

    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }
}
