// Stand-in for the CAS mediation SDK (com.velvovik): the base of a network adapter's ad
// (BaseAd, a fill of the network) and the request interfaces an adapter reports to.
package com.velvovik.mediation.core

import com.velvovik.mediation.api.AdListener2
import com.velvovik.sdk.AdType

/** A network's ad; the mediation shows it through show(). */
open class BaseAd(format: AdType = AdType.INTERSTITIAL) : LoadResult(format, "network") {
    fun show(listener: AdListener2) {
        setListener(listener)
        showScreen(listener)
    }
}

/** Marks an adapter that loads its own ad. */
interface AdLoader

/** A loader that needs the UI: it loads for [request] off the main thread's checks. */
interface UiAdLoader : AdLoader {
    fun tryLoadNoMain(request: com.velvovik.internal.content.nativead.NativeAdCallback)
}

interface NativeRequest

/** Told when an adapter's ad has loaded. */
interface LoadCallback {
    fun onAdLoaded(ad: BaseAd)
}

/** A bid: a lost auction is reported with the winner's price; a won one loads its content into a request. */
interface BiddingAd {
    fun reportLoss(winnerCpm: Double, reason: Int, winnerSource: Int)
    fun loadContent(request: com.velvovik.internal.content.nativead.NativeAdCallback, minPrice: Double, timeoutSeconds: Int)
}
