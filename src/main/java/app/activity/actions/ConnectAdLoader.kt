/*
 * Asks the shared ad pool to load an ad for the activity's ad slot and returns the result untyped.
 */
package app.activity.actions

import ads.startup.AdManager
import com.pack.deeply.words.pages.activity.ConnectStartedActivity

class ConnectAdLoader(private val activity: ConnectStartedActivity) {
    suspend fun load(): Any = AdManager.adPool().loadAd(activity.adSlot)
}
