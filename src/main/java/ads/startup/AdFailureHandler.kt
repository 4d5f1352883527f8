package ads.startup

import android.os.Bundle

/** Fills an ad-failure event: the placement, the reason and the network's error code. */
class AdFailureHandler(private val placement: Int, private val reason: String, private val code: String) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putInt("placement", placement)
        bundle.putString("reason", reason)
        bundle.putString("code", code)
    }
}
