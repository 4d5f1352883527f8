package ads.startup

import android.app.Activity

/** Orchestrates the app's ads: the splash (app-open) ad and the shared flags. */
object AdManager {
    /** The splash ad may still be shown for this launch. */
    @JvmStatic
    var loaded = false

    @JvmStatic
    var pendingCallback: (() -> Unit)? = null

    @JvmStatic
    var isEnabled = true

    /** An app-open ad is loaded and can be shown. */
    @JvmStatic
    fun isReady(): Boolean = false

    /** Shows the splash ad; onDone goes on once it is closed, or at once when none can show. */
    @JvmStatic
    fun showSplashAd(activity: Activity, launchType: Int, onTimeout: () -> Unit, onDone: () -> Any) {
        pendingCallback = onTimeout
        if (!isReady()) {
            pendingCallback = null
            onDone()
        }
    }
}
