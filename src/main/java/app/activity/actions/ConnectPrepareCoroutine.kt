/*
 * Fetches the native ad loader from AdManager and returns whatever its loadAd call yields for the
 * activity's request code.
 */
package app.activity.actions

import com.pack.deeply.words.pages.activity.ConnectStartedActivity
import ads.startup.AdManager

class ConnectPrepareCoroutine(private val activity: ConnectStartedActivity) {
    suspend fun run(): Any? {
        val loader = AdManager.getNativeAdLoader()
        return loader.loadAd(activity.requestCode)
    }
}
