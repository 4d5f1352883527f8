/*
 * Starts the splash screen twice: once as a first open, and once as a later open whose app-open ad
 * appears while every IO worker is busy. Each start is still expected to fetch the remote config
 * from the local backend and store its sb_switch value.
 */
package com.pack.deeply.words

import android.os.Looper
import app.AppContext
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.pack.deeply.words.pages.activity.LaunchActivity
import com.pack.deeply.words.premium.loopbackBackend
import com.pack.deeply.words.premium.waitFor
import com.velvovik.internal.content.screen.ScreenAd
import java.time.Duration
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EveryStartTest {
    @Test
    fun everyStartFetchesTheRemoteConfigWhateverTheSplashAdDoes() {
        val backend = loopbackBackend()
        // A first start (no splash ad), then one whose app-open ad shows before the splash's config
        // job gets a worker thread, as on a busy device.
        for (firstOpen in listOf(true, false)) {
            AppContext.prefs().putBoolean("app_is_first_open_02", firstOpen)
            // Dispatchers.IO runs at most 64 threads by default, or more on machines with more
            // cores. So 64 blocked jobs hold all its workers, and the splash's config job cannot
            // start until release opens.
            val workers = CountDownLatch(if (firstOpen) 0 else 64)
            val release = CountDownLatch(1)
            repeat(workers.count.toInt()) { CoroutineScope(Dispatchers.IO).launch { workers.countDown(); release.await() } }
            // Waits until each blocker is actually running on a worker.
            workers.await()
            val before = System.currentTimeMillis()
            val splash = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
            // Polls for up to 100 rounds of 100 ms of looper time, about 10 s in all. It stops
            // once the splash starts another activity or an ad becomes active.
            for (step in 0 until 100) {
                if (shadowOf(splash).nextStartedActivity != null || ScreenAd.activeScreenAd != null) break
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(10)
            }
            // An ad is expected only on the later open.
            assertEquals(!firstOpen, ScreenAd.activeScreenAd != null)
            release.countDown()
            // Once the workers are freed, the config job must fetch during this start, so the last
            // fetch time cannot be older than before.
            waitFor { FirebaseRemoteConfig.getInstance().info.fetchTimeMillis >= before }
        }
        assertEquals("b", AppContext.prefs().getString("sb_switch", ""))
        backend.stop()
    }
}
