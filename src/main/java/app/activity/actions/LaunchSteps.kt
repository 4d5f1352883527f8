package app.activity.actions

import ads.interstitial.DelegatingAdapter
import ads.startup.AdManager
import ads.startup.runInitBatchTwoWithTimeout
import ads.startup.runInitWithTimeout
import app.AppContext
import app.background.CountryLookupLauncher
import app.background.CountryResolver
import app.background.FeedbackTopicSync
import app.pages.AppSettings
import com.google.android.gms.tasks.OnCompleteListener
import com.pack.deeply.words.app.SoApplication
import com.pack.deeply.words.pages.activity.LaunchActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope

/** Preloads what the home screen shows first while the splash runs. */
suspend fun launchPreloader(activity: LaunchActivity) {
    AdManager.runInitWithTimeout(false)
    AdManager.runInitBatchTwoWithTimeout()
}

/** Waits for the launch config job. */
suspend fun launchWaitCoroutine(job: Job) = job.join()

/** Sets up the launch: the remote config. */
suspend fun launchSetupCoroutine(activity: LaunchActivity) {
    val app = activity.application as SoApplication
    app.remoteConfig.fetchAndActivate().addOnCompleteListener(DelegatingAdapter(app, 0) as OnCompleteListener<Boolean>)
        .addOnCompleteListener { FeedbackTopicSync.syncTopics() }
    countryDetectCoroutine(app)
}

/**
 * Stores the device's country (locale, network, SIM, time zone) and the location's, which the
 * region checks read; the first one known becomes the first country.
 */
suspend fun countryDetectCoroutine(app: SoApplication) {
    val device = CountryResolver.resolveCountry(app)
    AppContext.prefs().putString("user_device_location", device.iso2)
    if (AppSettings.firstCountry.isEmpty()) AppSettings.firstCountry = device.iso2
    CountryLookupLauncher(app).lookup()?.let { AppContext.prefs().putString("user_gps_location", it) }
}

/** Starts a server-list refresh unless one runs. */
suspend fun serverListRefreshCoroutine(arity: Int) {
    coroutineScope { ServerListRefreshCoroutine(arity, null).invoke(this, null) }
}

/** Shows the "config error" toast. */
suspend fun launchConfigErrorCoroutine(activity: LaunchActivity) {
    coroutineScope { LaunchConfigErrorCoroutine(activity, null).invoke(this, null) }
}
