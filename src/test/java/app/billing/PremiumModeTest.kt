/*
 * Exercises premium mode switching in BillingViewModel2 under Robolectric. It drives the model
 * through AppSettings.protectState and FeatureFlags.status, then reads the results back from
 * PremiumModeHolder, the model's modeFlow, AppSettings.searchQuery and the saved preferences. Each
 * test gets its model from startedModel, which starts it and drains the main looper before any
 * state changes. tearDown puts the shared singletons back, so a running job or status cannot leak
 * into the next test. A third test checks that PayStringPoller returns as soon as the remote
 * config already holds a pay tag.
 */
package app.billing

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import app.AppContext
import app.pages.AppSettings
import app.pages.FeatureFlags
import app.tasks3.PaymentTagHolder
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import io.nekohasekai.sfa.constant.Status
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PremiumModeTest {
    /**
     * Holds the view model for one test; clearing it in tearDown ends the model's viewModelScope
     * and the jobs it runs there.
     */
    private val store = ViewModelStore()

    @After
    fun tearDown() {
        store.clear()
        // vpnJob, protectState and status are global, so a countdown job from one test must be
        // cancelled and the state reset before the next test runs.
        AppSettings.vpnJob?.cancel()
        AppSettings.vpnJob = null
        AppSettings.protectState.value = "off" to emptyList()
        FeatureFlags.status = Status.Stopped
    }

    /**
     * NewInstanceFactory builds the model with its no-arg constructor; start is followed by idle
     * so the model's collectors are running before a test changes protectState.
     */
    private fun startedModel(): BillingViewModel2 =
        ViewModelProvider(store, ViewModelProvider.NewInstanceFactory())[BillingViewModel2::class.java].also { it.start(); idle() }

    /**
     * Runs every task queued on Robolectric's main looper; posted work does not run until this is
     * called.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun hubOfferStartsTheTrialCountdownWhichSavesWhatIsLeftWhenTheVpnStops() {
        // Status is set to Started before the model starts, so the countdown sees a running VPN
        // when the trial state arrives.
        FeatureFlags.status = Status.Started
        val model = startedModel()
        AppSettings.protectState.value = "trial" to emptyList()
        idle()
        // Waits up to 3 s for the first tick: 1_800_000 ms is 30 minutes, so one second into a
        // full trial shows "29:59".
        runBlocking { withTimeout(3000) { AppSettings.searchQuery.first { it == "29:59" } } }
        assertEquals(PremiumMode.HUB, PremiumModeHolder.mode)
        assertEquals(PremiumMode.HUB, model.modeFlow.replayCache.last())

        FeatureFlags.status = Status.Stopped
        // Stopping the VPN ends the countdown job; join waits until it has written the remainder.
        runBlocking { withTimeout(3000) { AppSettings.vpnJob!!.join() } }
        assertEquals("-2", AppSettings.searchQuery.value)
        val left = AppContext.prefs().getLong("free_premium_hub_time", -1L)
        // The remainder is below 30 minutes because at least one tick ran, and above zero because
        // the VPN stopped before the trial ran out.
        assertTrue(left in 1L until 1_800_000L)
    }

    @Test
    fun usedTrialGetsNoCountdownAndOffEndsTheHubJobs() {
        // A stored end time marks the trial as used, so entering trial mode starts no countdown
        // and vpnJob stays null.
        AppContext.prefs().putLong("free_premium_hub_end_time", System.currentTimeMillis())
        val model = startedModel()
        AppSettings.protectState.value = "trial" to emptyList()
        idle()
        assertEquals(PremiumMode.HUB, PremiumModeHolder.mode)
        assertEquals(null, AppSettings.vpnJob)
        // vipJob is taken before switching off, so its end can still be checked after the mode
        // changes.
        val productJob = model.vipJob!!

        AppSettings.protectState.value = "off" to emptyList()
        idle()
        assertEquals(PremiumMode.OFF, PremiumModeHolder.mode)
        // Either state passes, since the job may already have finished before the switch to off
        // reached it.
        assertTrue(productJob.isCancelled || productJob.isCompleted)
    }

    @Test
    fun payTagPollStopsAtTheFirstAnswer() {
        // configFile is shared static state, so the old file is restored and fetched again in
        // finally, whatever the test does.
        val saved = FirebaseRemoteConfig.configFile
        val file = File.createTempFile("remote", ".properties").apply { writeText("PH_Pay=buy\n") }
        try {
            FirebaseRemoteConfig.configFile = file
            FirebaseRemoteConfig.getInstance().fetchAndActivate()
            val began = System.currentTimeMillis()
            // The poller gets a holder whose element starts as an empty string.
            runBlocking { PayStringPoller(Ref.ObjectRef<String>().apply { element = "" }).run() }
            assertEquals("buy", PaymentTagHolder.tag)
            // The value is already in the config, so the whole poll must take less than 1000 ms.
            assertNotEquals(true, System.currentTimeMillis() - began >= 1000)
        } finally {
            FirebaseRemoteConfig.configFile = saved
            FirebaseRemoteConfig.getInstance().fetchAndActivate()
            file.delete()
        }
    }
}
