/*
 * A suspending wrapper that only dismisses the activity's dialog.
 */
package app.activity.actions

import com.pack.deeply.words.pages.activity.PremiumColdActivity

internal suspend fun PremiumColdActivity.premiumColdDismissCoroutine2() {
    dialog.dismiss()
}
