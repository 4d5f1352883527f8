package ads.interstitial

/** Cancellation handlers of ad loads; kind 2 (interstitial) leaves the SDK request running to fill the cache. */
class ContinuationCancel(val kind: Int) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {}
}
