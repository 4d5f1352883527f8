/*
 * Fills a Bundle for the simple premium screen. Index 0 writes the premium type under the key
 * "souce", and any other index writes the formatted resume time under "times".
 */
package app.activity.actions

import android.os.Bundle
import com.pack.deeply.words.pages.activity.PremiumSimpleActivity
import app.pages.AppSettings

class PremiumSourceBundleWriter(
    private val activity: PremiumSimpleActivity,
    private val index: Int
) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        if (index == 0) {
            bundle.putString("souce", activity.premiumType)
        } else {
            bundle.putString("times", AppSettings.formatResume(activity.resumeTimeMillis))
        }
    }
}
