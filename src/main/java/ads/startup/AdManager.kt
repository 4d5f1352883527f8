package ads.startup

import android.app.Activity
import com.velvovik.internal.services.BannerAdView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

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

    /** Scope of the ad loads, outliving any one screen. */
    @JvmStatic
    val adScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** The banner slot the screens share. */
    @JvmStatic
    val bannerHolder = BannerHolder()

    /** The banner ad view once a network has made one. */
    @JvmStatic
    var bannerView: BannerAdView? = null

    @JvmStatic
    fun getInstance(): AdManager = this

    /** The app has no started activity in front. */
    @JvmStatic
    fun isInBackground(): Boolean =
        !androidx.lifecycle.ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)
}
