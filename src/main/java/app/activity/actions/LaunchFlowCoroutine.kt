/*
 * Runs the splash screen. Preloading and config loading start on IO in the given scope, then the
 * flow waits until the splash duration is used up before it signals readiness. A separate
 * main-thread timer also signals readiness after the splash time plus 2000 ms, even if the normal
 * path has not finished.
 */
package app.activity.actions

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.pack.deeply.words.pages.activity.LaunchActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun LaunchActivity.launchFlowCoroutine(scope: CoroutineScope) {
    scope.launch(Dispatchers.IO) { launchPreloader(this@launchFlowCoroutine) }
    val configJob = scope.launch(Dispatchers.IO) { launchConfigCoroutine(this, this@launchFlowCoroutine) }
    // Fallback: continue once the splash time plus a grace period has passed
    lifecycleScope.launch(Dispatchers.Main) {
        delay(splashDurationMs + 2000L)
        // Below CREATED means the activity has been destroyed, so no readiness signal is sent to a
        // finishing or dead screen.
        if (!isFinishing && lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) LaunchActivity.onLaunchReady(this@launchFlowCoroutine)
    }
    // When waitForReadyState returns true, all the timing below is skipped.
    if (LaunchActivity.waitForReadyState(this@launchFlowCoroutine)) return
    val elapsed = System.currentTimeMillis() - launchSession.startTime
    // For example, a 3000 ms splash with 1200 ms already gone leaves the config at most 1800 ms.
    val remaining = splashDurationMs - elapsed
    // Config that outlasts the remaining splash time is no longer waited for.
    if (remaining > 0) withTimeoutOrNull(remaining) { launchWaitCoroutine(configJob) }
    // Time is measured again because the config wait may end early. For example, if the config
    // finishes at 2500 ms, a further 500 ms delay fills out the splash.
    val sinceStart = System.currentTimeMillis() - launchSession.startTime
    val left = splashDurationMs - sinceStart
    if (left > 0) delay(left)
    LaunchActivity.onLaunchReady(this@launchFlowCoroutine)
}
