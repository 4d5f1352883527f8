/*
 * Robolectric tests of MainActivity's reconnect handling and of how the sing-box core's log
 * reaches sing_box_log.txt in the app's files directory. A pending reconnect either makes
 * MainActivity ask for VPN consent or start BoxService, depending on what ShadowVpnService reports
 * as the prepare result. The log tests run a BoxInstance with one tun inbound and one direct
 * outbound, then read the file, which must hold a header line and then the entries newest first.
 * Activity work is posted to the main looper, so each test drains it before asserting.
 */
package com.pack.deeply.words.pages.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import app.AppContext
import app.pages.FeatureFlags
import io.nekohasekai.libbox.BoxInstance
import io.nekohasekai.sfa.bg.BoxService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainActivityVpnLogTest {
    @Before
    fun grant() {
        // Runs before every test: the post-permission flag is stored as already requested and
        // location and notification permissions are granted, before any activity is built.
        AppContext.prefs().putBoolean("isRequestedPostPermission", true)
        shadowOf(AppContext.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS)
    }

    @Test
    fun aPendingReconnectAsksVpnConsentOrStartsTheServiceWhenGiven() {
        // The notification's "tap to reconnect" opens the splash with restart_connect.
        Robolectric.buildActivity(LaunchActivity::class.java, Intent(AppContext.app(), LaunchActivity::class.java).putExtra("restart_connect", true)).create()
        // No prepare result has been set yet, so the test expects the first activity to start the
        // consent screen for result, start no service, and clear the pending-reconnect flag it
        // consumed.
        val asking = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(FeatureFlags.needReconnect)
        assertTrue(shadowOf(asking).nextStartedActivityForResult != null)
        assertEquals(null, shadowOf(AppContext.app()).peekNextStartedService())

        // A null prepare result is how VpnService.prepare reports that consent is already held, so
        // this activity must skip the consent screen and start BoxService directly.
        ShadowVpnService.setPrepareResult(null)
        // Set by hand because the first activity already cleared it.
        FeatureFlags.needReconnect = true
        val given = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, shadowOf(given).nextStartedActivityForResult)
        assertEquals(BoxService::class.java.name, shadowOf(AppContext.app()).nextStartedService.component!!.className)
    }

    @Test
    fun theCoreLogLandsInSingBoxLogNewestFirst() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Minimal config: one tun inbound and one direct outbound tagged direct, whose ready line
        // is searched for below.
        val core = BoxInstance("""{"inbounds":[{"type":"tun"}],"outbounds":[{"type":"direct","tag":"direct"}]}""", 0)
        core.start()
        core.close()
        shadowOf(Looper.getMainLooper()).idle()
        val lines = File(activity.filesDir, "sing_box_log.txt").readLines()
        // The file begins with a fixed header line before any log entry.
        assertEquals("time    message", lines[0])
        // Newest first: the close above the start, the start above the outbound's ready line.
        val closed = lines.indexOfFirst { it.endsWith("INFO sing-box closed") }
        val started = lines.indexOfFirst { it.endsWith("INFO sing-box started") }
        val ready = lines.indexOfFirst { it.endsWith("INFO outbound/direct[direct]: ready") }
        // The close is logged last, so newest first puts it right under the header at index 1, and
        // the start must sit strictly between it and the outbound's ready line.
        assertEquals(1, closed)
        assertTrue(lines.toString(), started in (closed + 1) until ready)
    }

    @Test
    fun resumingWithALogFileFetchesTheCoresKeptLinesIntoItNewestFirst() {
        val core = BoxInstance("""{"inbounds":[{"type":"tun"}],"outbounds":[{"type":"direct","tag":"direct"}]}""", 0)
        core.start()
        core.close()
        // The core's kept lines, captured before any activity exists, so they can only reach the
        // file by being fetched when the activity resumes.
        val kept = io.nekohasekai.libbox.CommandServer.logs.toList()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val file = File(activity.filesDir, "sing_box_log.txt")
        val end = System.currentTimeMillis() + 10_000
        while (file.readLines().getOrNull(1) != kept.last() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // The whole file must be the header followed by the kept lines reversed, so nothing may be
        // dropped, duplicated or reordered.
        assertEquals(listOf("time    message") + kept.reversed(), file.readLines())
    }
}
