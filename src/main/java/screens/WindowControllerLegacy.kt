package screens

import android.content.Intent
import app.AppContext
import app.db.PremiumState
import app.billing2.PaymentManager
import app.pages.AppSettings
import com.pack.deeply.words.pages.activity.LaunchActivity

/**
 * The splash screen's actions: kind 0 gives the promo images, kind 1 is called when the splash ad
 * is done, kind 2 goes on to the home screen, or first to a paywall: a free user in Russia gets
 * the paywall of the "paywall_test_ru" group ("a" the paywall, "b" the trial paywall); elsewhere,
 * a first open with one-time offers configured shows the paid popup, else with "cold_promption" on,
 * a cold start shows the cold-start premium page.
 */
class WindowControllerLegacy(val activity: LaunchActivity, val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> emptyList<Int>()
        1 -> LaunchActivity.onLaunchReady(activity)
        else -> {
            val free = !PremiumState.isPremium()
            val page = when {
                free && AppSettings.getTwoLetterCode() == "RU" && AppContext.prefs().getString("paywall_test_ru", "") == "a" -> "PayWallActivity"
                free && AppSettings.getTwoLetterCode() == "RU" && AppContext.prefs().getString("paywall_test_ru", "") == "b" -> "PayWallTrailActivity"
                free && AppContext.prefs().getBoolean("app_is_first_open_02", true) && PaymentManager.getOneTimePayInfos().isNotEmpty() -> "PremiumPaidPopupActivity"
                free && AppContext.prefs().getBoolean("cold_promption", false) && activity.intent.getBooleanExtra("cold_start", true) -> "PremiumColdActivity"
                else -> "MainActivity"
            }
            // The extras go along: a push message's page is read by the home screen, cold_start by the paywalls.
            // A warm start comes back to the home screen already open below the splash, not a second one.
            activity.startActivity(Intent().setClassName(activity, "com.pack.deeply.words.pages.activity.$page").putExtras(activity.intent)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
            activity.finish()
        }
    }
}
