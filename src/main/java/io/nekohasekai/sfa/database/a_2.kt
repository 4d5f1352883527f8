package io.nekohasekai.sfa.database

import android.os.Bundle

/** Event parameters by kind: 15 the launch went on without the splash ad, 16 with it; 18/19 the paywall's type (normal, trial); 26 a restore from the simple page. */
class a_2(val kind: Int) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        when (kind) {
            15 -> bundle.putBoolean("ad_shown", false)
            16 -> bundle.putBoolean("ad_shown", true)
            18 -> bundle.putString("type", "normal")
            19 -> bundle.putString("type", "trial")
            26 -> bundle.putString("from", "simple")
        }
    }
}
