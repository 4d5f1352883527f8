/*
 * Runs TrialCountdown directly against a Robolectric BoxService and checks what it leaves in
 * free_premium_hub_time and free_premium_hub_end_time. startTunnel writes a minimal tun config and
 * starts the service, so the countdown has a tunnel to stop. Without a tunnel the countdown
 * returns at once.
 */
package app.billing

import app.AppContext
import app.pages.FeatureFlags
import app.pages.ServerState
import io.nekohasekai.sfa.bg.ServiceConnection
import io.nekohasekai.sfa.bg.BoxService
import io.nekohasekai.sfa.constant.Status
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TrialCountdownTest {
    private fun startTunnel() {
        val dir = File(AppContext.app().filesDir, "configs").apply { mkdirs() }
        File(dir, "config.json").writeText("""{"inbounds":[{"type":"tun"}],"outbounds":[{"type":"direct","tag":"direct"}]}""")
        ServerState.proxyPort = 0
        // Takes the service through create and startCommand; the assert makes sure it is Started
        // before any countdown runs.
        Robolectric.buildService(BoxService::class.java).create().startCommand(0, 1)
        assertEquals(Status.Started, BoxService.status)
    }

    @Test
    fun trialThatRunsOutStopsTheTunnelAndAFinishedTrialStopsItAgain() {
        val prefs = AppContext.prefs()
        val owner = BillingViewModel2()
        // As MainActivity does, the service connection keeps FeatureFlags.status.
        ServiceConnection(AppContext.app(), object : ServiceConnection.Callback {
            override fun onServiceStatusChanged(status: Status) { FeatureFlags.status = status }
        }).reconnect()
        startTunnel()
        // With 2000 ms of trial left, the countdown runs out after about two seconds, stops the
        // tunnel, saves 0 and stores an end time.
        prefs.putLong("free_premium_hub_time", 2000L)
        runBlocking { TrialCountdown(owner).run() }
        assertEquals(Status.Stopped, BoxService.status)
        assertEquals(0L, prefs.getLong("free_premium_hub_time", -1L))
        assertTrue(prefs.getLong("free_premium_hub_end_time", -1L) > 0L)

        // The trial is over (saved time 0): a new countdown stops the tunnel at once.
        startTunnel()
        runBlocking { TrialCountdown(owner).run() }
        assertEquals(Status.Stopped, BoxService.status)
    }

    @Test
    fun aTrialStoppedEarlySavesWhatIsLeft() {
        val prefs = AppContext.prefs()
        prefs.putLong("free_premium_hub_time", 5000L)
        runBlocking { TrialCountdown(BillingViewModel2()).run() }
        // The tunnel is not up, so the countdown ends at once and keeps the full remainder.
        assertEquals(5000L, prefs.getLong("free_premium_hub_time", -1L))
        // -1 is the read default, so no end time was written when the countdown quit early.
        assertEquals(-1L, prefs.getLong("free_premium_hub_end_time", -1L))
    }
}
