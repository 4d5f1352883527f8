package ads.startup

import android.os.Bundle

/** The outcome of an ad load. */
sealed class AdResult

/** The ad is ready (filled now or before). */
object EmptyResult : AdResult()

/** No ad: why. */
class AdResultError(val message: String) : AdResult()

/** ad_fill_start parameters. */
class FillStartEvent(val placement: Int, val kind: Int) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putInt("placement", placement)
    }
}

/** ad_fill_success parameters: revenue, network and fill seconds. */
class FillSuccessEvent(val placement: Int, val revenue: Double, val network: String, val duration: String) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putInt("placement", placement)
        bundle.putDouble("revenue", revenue)
        bundle.putString("network", network)
        bundle.putString("duration", duration)
    }
}

/** A failure message (kind 0) or a click's network (kind 1) for a placement. */
class AdStatusEvent(val placement: Int, val text: String, val kind: Int) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putInt("placement", placement)
        bundle.putString(if (kind == 0) "err" else "network", text)
    }
}
