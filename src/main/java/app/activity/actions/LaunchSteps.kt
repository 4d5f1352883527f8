package app.activity.actions

import ads.interstitial.DelegatingAdapter
import ads.startup.AdManager
import ads.startup.runInitBatchTwoWithTimeout
import ads.startup.runInitWithTimeout
import app.background.FeedbackTopicSync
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
}

/** Starts a server-list refresh unless one runs. */
suspend fun serviceStartCoroutine(arity: Int) {
    coroutineScope { ServiceStartCoroutine(arity, null).invoke(this, null) }
}

/** Shows the "config error" toast. */
suspend fun launchConfigErrorCoroutine(activity: LaunchActivity) {
    coroutineScope { LaunchConfigErrorCoroutine(activity, null).invoke(this, null) }
}
