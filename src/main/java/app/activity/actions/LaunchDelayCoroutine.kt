/*
 * Waits for the splash screen and routing through LaunchActivity.awaitSplashAndRoute.
 */
package app.activity.actions

import com.pack.deeply.words.pages.activity.LaunchActivity

suspend fun launchDelayCoroutine(activity: LaunchActivity) {
    LaunchActivity.awaitSplashAndRoute(activity)
}
