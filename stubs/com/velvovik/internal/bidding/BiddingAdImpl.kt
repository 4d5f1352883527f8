// Stand-in for the CAS mediation SDK's bid: a bid won by a network; its
// content loads into a request, and a lost auction records the loss notice.
package com.velvovik.internal.bidding

import com.velvovik.internal.content.nativead.NativeAdCallback
import com.velvovik.mediation.core.BiddingAd
import com.velvovik.mediation.core.LoadResult

/** A bid of [source]'s format at [costPerMille]. */
class BiddingAdImpl(val source: NativeAdCallback, cpm: Double) : LoadResult(source.format, "bid"), BiddingAd {
    /** The loss notice sent: the winner's price, the reason and the winner's source. */
    var lossNotice: Triple<Double, Int, Int>? = null

    init {
        costPerMille = cpm
    }

    override fun reportLoss(winnerCpm: Double, reason: Int, winnerSource: Int) {
        lossNotice = Triple(winnerCpm, reason, winnerSource)
    }

    override fun loadContent(request: NativeAdCallback, minPrice: Double, timeoutSeconds: Int) = request.load()
}
