package app.work.data

import ads.interstitial.NativeAdLoader
import ads.startup.AdLogger
import ads.startup.AdManager
import app.AppContext

/**
 * Multi-purpose holder: [kind] selects the behaviour, [payload] holds its state. Only the ad
 * kinds are here; the other kinds wait in pending/app/work/data/TypedHolder.kt.
 */
class TypedHolder(var payload: Any?, val kind: Int) : com.velvovik.sdk.c_2 {

    /** Kind 23 holds the interstitial screen ad. */
    constructor(info: android.view.ContentInfo) : this(info, 14)

    constructor(kind: Int) : this(null, kind) {
        payload = when (kind) {
            23 -> com.velvovik.internal.content.screen.InterstitialScreenAd("YOUR_CAS_ID")
            else -> null
        }
    }

    /** Kind 12: a native ad's impression, for the loader that showed it. */
    override fun f(ad: com.velvovik.sdk.a_2) {
        val slot = payload as NativeAdLoader
        // Silent shows skip the listener and the last-show timestamps, but the stats below are
        // recorded either way.
        if (!slot.isLabelShown()) {
            AdManager.listener?.onShown()
            val scene = slot.placement
            AdManager.lastPlacement = scene
            // Only scenes 2, 3 and 4 keep a last-show time. Other scenes store none.
            when (scene) {
                2 -> AppContext.prefs().putLong("hot_show_last_time", System.currentTimeMillis())
                3 -> AppContext.prefs().putLong("connect_show_last_time", System.currentTimeMillis())
                4 -> AppContext.prefs().putLong("setting_show_last_time", System.currentTimeMillis())
            }
            android.support.v4.media.session.b_2.a()
        }
        val content = ad as com.velvovik.internal.content.c_2
        AdLogger.logShown(slot.placement, slot.placement, content.e.c)
        AdLogger.logDisplayed(slot.placement, slot.placement, content.e.c, content.k_2)
    }
}
