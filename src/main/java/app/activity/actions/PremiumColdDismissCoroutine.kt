/*
 * Dismisses the dialog held by the PremiumColdActivity.
 */
package app.activity.actions

import com.pack.deeply.words.pages.activity.PremiumColdActivity

suspend fun premiumColdDismissCoroutine(activity: PremiumColdActivity) {
    activity.dialog.dismiss()
}
