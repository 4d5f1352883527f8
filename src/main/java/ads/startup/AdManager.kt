package ads.startup

import ads.interstitial.InterstitialController
import ads.interstitial.NativeAdLoader
import ads.interstitial.ScreenAdLoader
import android.app.Activity
import com.velvovik.internal.services.BannerAdView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import android.content.Context
import app.tasks3.AnalyticsHub
import app.db.PremiumState
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

/** Orchestrates the app's ads: the splash (app-open) ad, interstitials and the shared flags. */
object AdManager {
    /** Show events of the ad on screen: shown, failed, closed. */
    interface Listener {
        fun onShown() {}
        fun onFailed(message: String) {}
        fun onClosed() {}
    }

    /** The splash ad may still be shown for this launch. */
    @JvmStatic
    var loaded = false

    @JvmStatic
    var pendingCallback: (() -> Unit)? = null

    /** Ads are on (remote config); loads wait while off. */
    @JvmStatic
    var isEnabled = true

    /** A VIP user (the stored VIP expiry lies ahead). No ad loads or shows for one. */
    @JvmStatic
    val premium: Boolean get() = PremiumState.isPremium()

    @JvmStatic
    var listener: Listener? = null

    /** The placement of the last ad shown. */
    @JvmStatic
    var lastPlacement = 0

    /** The scope every ad load runs in. */
    @JvmStatic
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private val screenAdLoader by lazy { ScreenAdLoader() }
    private val interstitialController by lazy { InterstitialController(3) }
    private val interstitialSecondaryController by lazy { InterstitialController(10) }

    private val nativeFull by lazy { NativeAdLoader(8) }
    private val nativeBig by lazy { NativeAdLoader(11) }
    private val nativeSmall by lazy { NativeAdLoader(6) }

    /** The full-screen native ad. */
    @JvmStatic
    fun getNativeAdLoader(): NativeAdLoader = nativeFull

    private val bannerPool by lazy { ads.interstitial.AdPool(6) }

    /** The banner pool the home and server screens show from. */
    @JvmStatic
    fun adPool(): ads.interstitial.AdPool = bannerPool

    /** The big native banner. */
    @JvmStatic
    fun nativeAdTwo(): NativeAdLoader = nativeBig

    /** The small native banner. */
    @JvmStatic
    fun nativeAdThree(): NativeAdLoader = nativeSmall

    @JvmStatic
    fun isNativeReady(): Boolean = nativeFull.hasLoadedAds

    /** Native ads carry the "Ad" label. */
    @JvmStatic
    fun shouldShowLabel(): Boolean = true

    @JvmStatic
    fun getScreenLoader(): ScreenAdLoader = screenAdLoader

    @JvmStatic
    fun interstitial(): InterstitialController = interstitialController

    @JvmStatic
    fun interstitialSecondary(): InterstitialController = interstitialSecondaryController

    @JvmStatic
    fun isPremium(): Boolean = premium

    /** Ads are off by the config or for a paid user. */
    @JvmStatic
    fun isAdsDisabled(): Boolean = !isEnabled || premium

    /** This launch has not preloaded its interstitial yet. */
    @JvmStatic
    val firstLaunch = AtomicBoolean(true)

    @JvmStatic
    fun nativeAdOne(): NativeAdLoader = nativeFull

    @JvmStatic
    fun screen(): ScreenAdLoader = screenAdLoader

    private val rewardedAd by lazy { RewardedAd() }

    @JvmStatic
    fun rewarded(): RewardedAd = rewardedAd

    /** An app-open ad is loaded and can be shown. */
    @JvmStatic
    fun isReady(): Boolean = screenAdLoader.isScreenReady

    /** [isReady] under the name the VIP-expiry job calls. */
    fun isScreenAdReady(): Boolean = isReady()

    /** [interstitial] under the name the VIP-expiry job calls. */
    fun getInterstitial(): InterstitialController = interstitial()

    @JvmStatic
    fun logEvent(name: String) = AnalyticsHub.post(AnalyticsHub().register(name, null))

    @JvmStatic
    fun logEvent(context: Context, name: String) = logEvent(name)

    /** Shows the splash ad; onDone goes on once it is closed, or at once when none can show. */
    @JvmStatic
    fun showSplashAd(activity: Activity, launchType: Int, onTimeout: () -> Unit, onDone: () -> Any) {
        pendingCallback = onTimeout
        if (!isReady() || !rules.ConditionChecker.canShow(launchType)) {
            pendingCallback = null
            onDone()
            return
        }
        screenAdLoader.adType = launchType
        screenAdLoader.dismissed = false
        listener = object : Listener {
            override fun onClosed() {
                pendingCallback = null
                onDone()
            }
        }
        screenAdLoader.screen.screenAd.showAd(activity, false)
    }

    /** Shows an interstitial for the placement; onDone goes on once it closes, or at once when none is ready. */
    @JvmStatic
    fun showInterstitial(activity: Activity, placement: Int, onDone: () -> Unit) {
        val controller = interstitial()
        if (!controller.isReady() || !rules.ConditionChecker.canShow(placement)) {
            onDone()
            return
        }
        listener = object : Listener {
            override fun onClosed() = onDone()
        }
        controller.showAd(activity, placement)
    }

    /** Loads the splash (app-open) ad for this launch. */
    @JvmStatic
    fun loadSplashAd(placement: Int) {
        scope.launch { screenAdLoader.loadAd(placement) }
    }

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

    /** The home tab's banner. */
    val bannerHelper = ads.BannerAdHelper()

    /** The slot holding the shared banner view. */
    fun bannerSlot(): AdManager = this

    /** The home tab is in front. */
    var isHomeVisible = false

    /** The home tab came to front: load the screen ad it may show next. */
    fun onHomeVisible() {
        if (!isAdsDisabled() && !screenAdLoader.isScreenReady) loadSplashAd(3)
    }

    /** The full native ad ([getNativeAdLoader]) and the banner pool ([adPool]) under the connected page's names. */
    fun nativeLoader(): NativeAdLoader = nativeFull
    fun adLoader(): ads.interstitial.AdPool = bannerPool
    fun getAdPool(): ads.interstitial.AdPool = bannerPool

    /** A paid user: no ad shows. */
    fun isPremiumBlocked(): Boolean = isPremium()

    /** A load of the full native ad has run and is over (filled or not). */
    val loadCompleted get() = nativeFull.createdAt > 0 && !nativeFull.loading.get()

    /** Reloads the ads after the tunnel came up or went down (the network changed). */
    fun refreshAds() {
        if (isAdsDisabled()) return
        loadSplashAd(3)
        scope.launch { bannerHolder.loadBannerAd() }
    }

    /** The ad flow waiting on the connect interstitial; InterstitialWaitJob sets and clears it. */
    var pendingAdapter: AdEventListener? = null

    /** The connect interstitial is on screen. */
    var isAdShowing = false

    /** A pending time limit of the connect ad wait; cancelled when the wait ends. */
    var timeoutJob: kotlinx.coroutines.Job? = null

    /** The connect interstitial is loaded. */
    fun isAdReady(): Boolean = interstitial().isReady()

    /** The connect interstitial's last load error, as message. */
    fun currentStatus(): AdResultError = AdResultError(interstitial().errorMessage)

    /** Shows the connect interstitial over the waiting flow's screen; returns once it closes. */
    suspend fun showPendingAd() {
        val adapter = pendingAdapter
        val activity = ((adapter as? app.webview.compat.WebViewProviderAdapter)?.delegate as? androidx.fragment.app.Fragment)?.activity ?: return
        isAdShowing = true
        adapter.markShown()
        kotlinx.coroutines.suspendCancellableCoroutine<Unit> { cont ->
            showInterstitial(activity, 3) { if (cont.isActive) cont.resumeWith(Result.success(Unit)) }
        }
    }
}
