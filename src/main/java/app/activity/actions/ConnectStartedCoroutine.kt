/*
 * Hands the ad loader and the native-ad preparation to AllReadyCheck and acts on its answer. If
 * the answer is ready and AdManager.isPremiumBlocked() is false, it shows a native ad if one is
 * loaded, or else a pooled ad, in the activity's requested layout. Every other outcome is only
 * logged against the request code.
 */
package app.activity.actions

import androidx.constraintlayout.widget.ConstraintLayout
import com.pack.deeply.words.pages.activity.ConnectStartedActivity
import ads.startup.AdManager
import ads.startup.AdLogger
import app.startup.AllReadyCheck
import kotlinx.coroutines.coroutineScope

class ConnectStartedCoroutine(private val activity: ConnectStartedActivity) {
    suspend fun run() {
        val functions = listOf(
            ConnectAdLoader(activity)::load,
            ConnectPrepareCoroutine(activity)::run
        )
        // coroutineScope does not return until every child coroutine started inside it has
        // finished, so ready is read only after AllReadyCheck's work is complete.
        val ready: Boolean = coroutineScope {
            AllReadyCheck(functions.toTypedArray()).run()
        }
        if (ready) {
            if (AdManager.isPremiumBlocked()) {
                AdLogger.log(activity.requestCode, activity.requestCode, "in background")
                return
            }
            // Native ads take precedence, and the pool is checked only when the native loader has
            // nothing loaded.
            if (AdManager.getNativeAdLoader().hasLoadedAds()) {
                val loader = AdManager.getNativeAdLoader()
                // requestedLayout must already be set here, because the !! throws a
                // NullPointerException if it is null.
                val layout: ConstraintLayout = activity.requestedLayout!!
                loader.showAd(layout, activity.requestCode)
            } else if (AdManager.getAdPool().isLoaded()) {
                val pool = AdManager.getAdPool()
                val layout: ConstraintLayout = activity.requestedLayout!!
                pool.showAd(layout, activity.requestCode)
            } else {
                AdLogger.log(activity.requestCode, activity.requestCode, "not ready")
            }
        } else {
            AdLogger.log(activity.requestCode, activity.requestCode, "not ready")
        }
    }
}
