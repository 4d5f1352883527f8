package screens

import ads.startup.AdManager
import com.pack.deeply.words.pages.activity.LaunchActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Loads the splash ad while the splash runs, when this launch may show one. */
class LaunchAdsCoroutine(val activity: LaunchActivity, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (!activity.launchSession.adEnabled) AdManager.loaded = false
        else AdManager.getScreenLoader().loadAd(activity.launchSession.launchType)
    }
}
