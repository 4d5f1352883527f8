package ads

import android.os.Bundle

/** Parameters of an ad-trigger event: the step, why, and whether the ad may show. */
class AdTriggerConfig(val code: Int, val reason: String, val enabled: Boolean) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putInt("code", code)
        bundle.putString("reason", reason)
        bundle.putBoolean("enabled", enabled)
    }
}
