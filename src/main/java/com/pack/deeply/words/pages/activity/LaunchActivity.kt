/*
 * Runs the launch screen: a progress bar that climbs on a timer and is then finished to 100%, an
 * optional splash ad, and an image-cycle coroutine while ads are not loaded. onCreate works out
 * cold or warm start and first-open state, decides whether ads are enabled, and stores all of it
 * in launchSession before the base onCreate runs. initViews starts the animator, the ad and flow
 * coroutines and a user info refresh. waitForReadyState polls the shared AdManager flags and calls
 * proceedToMain when an ad can show, while onLaunchReady and completeProgress finish the bar and
 * hand over to enterHome. Several methods clear AdManager.loaded, and that ends the polling.
 */
package com.pack.deeply.words.pages.activity

import ads.startup.AdLogger
import ads.startup.AdManager
import ads.AdTriggerConfig
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import callbacks.ActivityCallback
import com.bumptech.glide.c_2
import com.pack.deeply.words.R
import com.pack.deeply.words.app.SoApplication
import com.pack.deeply.words.base.BaseActivity
import app.tasks3.AnalyticsHub
import app.tasks3.PaymentTagHolder
import app.tasks3.PushIntentHandler
import app.AppContext
import databinding.LaunchBinding
import files.FileUtils
import java.io.File
import androidx.viewbinding.ViewBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import observers.ActivityObserver
import rules.ConditionChecker
import screens.LaunchAdsCoroutine
import app.activity.actions.launchFlowCoroutine
import app.activity.actions.launchImageCycleCoroutine
import screens.LaunchSession
import screens.OfferFragment
import screens.WindowControllerApi26
import screens.WindowControllerLegacy
import app.pages.FeatureFlags
import user.RefreshUserInfoTask
import util.WebViewInflater

class LaunchActivity : BaseActivity<LaunchBinding>() {
    val splashDurationMs = 3000L

    val progressIntervalMs = 33L

    /**
     * Built on first access with no synchronization (LazyThreadSafetyMode.NONE), so it must only
     * be read on the main thread, as setupContent and onResume do.
     */
    @Suppress("UNCHECKED_CAST")
    val promoItems: List<Int> by lazy(
        LazyThreadSafetyMode.NONE,
        WindowControllerLegacy(this, 0) as () -> List<Int>
    )

    lateinit var launchSession: LaunchSession

    /**
     * Holds the image-cycle coroutine, so onResume does not start a second one and onStop and
     * onDestroy can cancel it.
     */
    var adLoadJob: Job? = null
    var currentProgress: Int = 0
    var adsLoaded = false
    var gloveSent = false
    var progressAnimator: ValueAnimator? = null
    var fallbackAnimator: ValueAnimator? = null
    val onTimeoutTask = ActivityCallback(this, 29)
    var lifecycleObserver: ActivityObserver? = null
    /**
     * Must be assigned before awaitSplashAndRoute reaches its fallback branch, which writes to it.
     */
    lateinit var serverFile: File

    override fun createBinding(): ViewBinding {
        val view = layoutInflater.inflate(R.layout.activity_launch_222, null, false)
        // Tracks the id being looked up so a missing view can be reported by name
        var missingId = R.id.guide_horizontal
        if ((c_2.j(missingId, view) as Guideline?) != null) {
            missingId = R.id.iv_logo
            val ivLogo = c_2.j(missingId, view) as AppCompatImageView?
            if (ivLogo != null) {
                val root = view as ConstraintLayout
                missingId = R.id.progress_bar
                val progressBar = c_2.j(missingId, view) as ProgressBar?
                if (progressBar != null) {
                    missingId = R.id.progress_tv
                    val progressTv = c_2.j(missingId, view) as AppCompatTextView?
                    if (progressTv != null) {
                        missingId = R.id.slash_ad_container
                        val slashAdContainer = c_2.j(missingId, view) as FrameLayout?
                        if (slashAdContainer != null) {
                            return LaunchBinding(root, ivLogo, progressBar, progressTv, slashAdContainer)
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun initViews() {
        // Goes linearly from 0 to 78 over 2000 ms, about 39 points per second; the last 22 points
        // are left for completeProgress.
        progressAnimator = ValueAnimator.ofInt(0, 78).apply {
            duration = 2000L
            interpolator = LinearInterpolator()
            addUpdateListener(WindowControllerApi26(this@LaunchActivity, 0))
            start()
        }
        lifecycleScope.launch(Dispatchers.Main, block = LaunchAdsCoroutine(this, null))
        val userInfoManager = SoApplication.userInfoManager
        val refreshJob = userInfoManager.refreshJob
        // A refresh is launched only when none is running, so repeated launches share one
        // in-flight refresh; it runs in userInfoManager's scope, not in this activity's lifecycle.
        if (refreshJob == null || !refreshJob.isActive) {
            userInfoManager.refreshJob =
                userInfoManager.scope.launch(block = RefreshUserInfoTask(userInfoManager, null))
        }
        lifecycleScope.launch(Dispatchers.Main) { launchFlowCoroutine(this) }
    }

    override fun setupContent(savedInstanceState: Bundle?) {
        promoItems.firstOrNull()?.let { res ->
            binding?.ivLogo?.setImageResource(res)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        PushIntentHandler.handle(intent)
        val now = System.currentTimeMillis()
        val isColdStart = intent.getBooleanExtra("cold_start", true)
        FeatureFlags.restartConnect = intent.getBooleanExtra("restart_connect", false)
        // A cold start gives waitForReadyState 10 s from startTime, a warm start 8 s. launchType 1
        // or 2 goes on to ConditionChecker, AdLogger and showSplashAd.
        val timeoutMs = if (isColdStart) 10_000L else 8_000L
        val launchType = if (isColdStart) 1 else 2
        val isFirstOpen = AppContext.prefs().getBoolean(
            "app_is_first_open_02",
            true
        )
        // On first open ads are always off for the session and the event records why; otherwise
        // the pair's first value is the enabled flag and its second is only logged.
        val adEnabled = if (isFirstOpen) {
            val event = AnalyticsHub()
            event.put("ad_trigger_cold", AdTriggerConfig(0, "first_open", false))
            AnalyticsHub.post(event)
            false
        } else {
            val pair = ConditionChecker.evaluate(launchType)
            AdLogger.logTrigger(launchType, 1, pair.second, pair.first)
            pair.first
        }
        AdManager.loaded = adEnabled
        // Assigned before super.onCreate, so the lateinit session is set before the base class's
        // onCreate runs.
        launchSession = LaunchSession(now, isColdStart, isFirstOpen, timeoutMs, launchType, adEnabled)

        // readLong defaults to 0L, so the first-open time is written once and then kept.
        if (WebViewInflater.readLong(0L, AppContext.prefs(), "app_first_open_time_for_pay") == 0L) {
            AppContext.prefs().putLong("app_first_open_time_for_pay", System.currentTimeMillis())
        }
        WebViewInflater.logEvent("launch_page_create", null)
        super.onCreate(savedInstanceState)
    }


    override fun onDestroy() {
        // Stops both animators and the image-cycle job, and removes the observer added in
        // onLaunchReady, before the base teardown.
        progressAnimator?.cancel()
        fallbackAnimator?.cancel()
        adLoadJob?.cancel()
        adLoadJob = null
        lifecycleObserver?.let { lifecycle.removeObserver(it) }
        lifecycleObserver = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        WebViewInflater.logEvent("launch_page_resume", null)
        // Starts the cycle only while ads are not loaded, there is at least one promo item and no
        // cycle job is active. onStop cancels and nulls the job, so each return to the foreground
        // starts a fresh one.
        if (adsLoaded.not() && promoItems.isNotEmpty() && (adLoadJob?.isActive != true)) {
            adLoadJob = lifecycleScope.launch(Dispatchers.Main) { launchImageCycleCoroutine(this) }
        }
        // gloveSent is per activity instance, so the "glove" event goes out on the first resume
        // only.
        if (gloveSent.not()) {
            gloveSent = true
            val event = AnalyticsHub()
            event.put("glove", null)
            event.sendTo(AnalyticsHub.defaultSink)
        }
    }

    override fun onStart() {
        super.onStart()
        WebViewInflater.logEvent("launch_page_start", null)
    }

    override fun onStop() {
        adLoadJob?.cancel()
        adLoadJob = null
        super.onStop()
        // waitForReadyState reads this flag on every pass, so leaving the screen makes its polling
        // end with false.
        AdManager.loaded = false
    }

    fun completeProgress() {
        val enterHome = WindowControllerLegacy(this, 2)

        progressAnimator?.cancel()
        fallbackAnimator?.cancel()

        // A missing binding counts as 0, so the bar would animate from 0.
        val start = binding?.progressBar?.progress ?: 0
        // Already full: show 100% and enter home at once, with no animation.
        if (start >= 100) {
            updateProgress(100)
            enterHome()
            return
        }
        // From the usual 78 this covers 22 points in 100 ms. The animator is not started here; it
        // is passed, with enterHome, to the OfferFragment coroutine.
        ValueAnimator.ofInt(start, 100).apply {
            duration = 100L
            interpolator = LinearInterpolator()
            addUpdateListener(WindowControllerApi26(this@LaunchActivity, 1))
            lifecycleScope.launch(
                Dispatchers.Main,
                block = OfferFragment(this, this@LaunchActivity, enterHome, null)
            )
        }
    }

    fun updateProgress(value: Int) {
        // Clamped so out-of-range values still give a valid bar and label, e.g. 130 shows "100%"
        // and -5 shows "0%".
        val safeValue = value.coerceIn(0, 100)
        binding?.progressBar?.progress = safeValue
        binding?.progressTv?.text = "$safeValue%"
    }


    fun proceedToMain() {
        launchSession.navigated = true
        val launchType = launchSession.launchType
        AdManager.showSplashAd(
            this,
            launchType,
            onTimeoutTask,
            WindowControllerLegacy(this, 1)
        )
    }

    companion object {

        const val INITIAL_VALUE = 0x0

        @JvmStatic
        fun onLaunchReady(activity: LaunchActivity) {
            // readyHandled makes this run once per session, and a finishing or destroyed activity
            // is ignored.
            if (activity.launchSession.readyHandled || activity.isFinishing || activity.isDestroyed) {
                return
            }
            activity.launchSession.readyHandled = true
            // Clearing the flag also makes any waitForReadyState loop still running return false
            // on its next pass.
            AdManager.loaded = false
            AdManager.pendingCallback = null
            if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                activity.completeProgress()
                return
            }
            // Not resumed yet: continue once the lifecycle allows it
            if (activity.lifecycleObserver == null) {
                activity.lifecycleObserver = ActivityObserver(activity, 5)
                activity.lifecycle.addObserver(activity.lifecycleObserver!!)
            }
        }

        @JvmStatic
        suspend fun awaitSplashAndRoute(activity: LaunchActivity) {
            val launchEvent = AnalyticsHub()
            launchEvent.put("a_launch_3", null)
            AnalyticsHub.post(launchEvent)
            // Gives the wait 3 s. On timeout withTimeoutOrNull cancels the inner delay and yields
            // null, so result is true only when waitForReadyState returned true in time.
            val result = withTimeoutOrNull(3000L) {
                waitForReadyState(activity)
            }
            if (result == true) {
                val event = AnalyticsHub()
                event.put("a_launch_4", io.nekohasekai.sfa.database.a_2(16))
                AnalyticsHub.post(event)
            } else {
                val event = AnalyticsHub()
                event.put("a_launch_4", io.nekohasekai.sfa.database.a_2(15))
                AnalyticsHub.post(event)
                // Timed out or not ready: the string stored under "ufo_app_least_servers" is
                // written to serverFile, or PaymentTagHolder.defaultServers() when it is empty.
                val serverFile = activity.serverFile
                val serverContentLength = AppContext.prefs().getString(
                    "ufo_app_least_servers",
                    ""
                )
                FileUtils.writeText(
                    serverFile,
                    if (serverContentLength.isEmpty()) {
                        PaymentTagHolder.defaultServers()
                    } else {
                        serverContentLength
                    }
                )
            }
            // Logged on both paths, after the fallback write if there was one.
            WebViewInflater.logEvent("a_launch_5", null)
        }

        // Polls every 300 ms until the splash ad can be shown or the launch timeout has passed
        @JvmStatic
        suspend fun waitForReadyState(activity: LaunchActivity): Boolean {
            // Nothing to wait for when ads are off for this session or the loaded flag is already
            // cleared.
            if (activity.launchSession.adEnabled.not() ||
                AdManager.loaded.not()
            ) {
                return false
            }

            while (true) {
                // A pass stays in the polling branch only while the coroutine is active and the
                // loaded flag holds; otherwise it drops straight to the final check.
                if (currentCoroutineContext().isActive && AdManager.loaded) {
                    if (System.currentTimeMillis() - activity.launchSession.startTime <
                        activity.launchSession.timeoutMs
                    ) {
                        if (AdManager.isEnabled &&
                            activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) &&
                            AdManager.isReady() &&
                            AdManager.loaded
                        ) {
                            activity.proceedToMain()
                            return true
                        }
                        delay(300L)
                        continue
                    }
                    // Example: on a cold start (timeoutMs 10000), a pass 10100 ms after startTime
                    // records this reason and falls through to one last readiness check.
                    activity.launchSession.timeoutReason = "timeout:not ready"
                }
                // This last check needs a resumed activity, the loaded flag and a ready ad; if any
                // is missing the wait ends with false instead of polling again.
                if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) &&
                    AdManager.loaded &&
                    AdManager.isReady()
                ) {
                    activity.proceedToMain()
                    return true
                }
                return false
            }
        }

    }
}
