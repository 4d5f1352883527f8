/*
 * Checks the keys StatsBundleFiller writes into a Bundle for one connection, taking values from
 * AppSettings.firstCountry and ServerState.emptyServer. The two calls differ only in the gap
 * between the first two arguments (9_999 ms and then 10_000 ms) and in the server speed. Together
 * they show where the times key and the ping flag switch.
 */
package app.billing2

import android.os.Bundle
import app.pages.AppSettings
import app.pages.ServerState
import com.pack.deeply.words.pages.bean.Server
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StatsBundleFillerTest {
    @Test
    fun connectionStatsDescribeTheEndServerAndShortSessions() {
        AppSettings.firstCountry = "DE"
        ServerState.emptyServer = Server(ipv4 = "127.0.0.1", code = "fr", protocol = "trojan", speed = 42.0)
        val now = System.currentTimeMillis()
        val short = Bundle().also { StatsBundleFiller(now + 9_999, now, "wifi").invoke(it) }
        // protocol comes out as "unblock" even though the server's protocol is trojan.
        assertEquals(listOf("DE", "127.0.0.1", "fr", "unblock", "wifi"),
            listOf("startstate", "endip", "endstate", "protocol", "network").map { short.getString(it) })
        assertTrue(short.getBoolean("ping"))
        // At a 9_999 ms gap, times holds ServerState.durationBucket of the second argument.
        assertEquals(ServerState.durationBucket(now), short.getString("times"))

        ServerState.emptyServer = Server(ipv4 = "127.0.0.1", code = "fr", protocol = "trojan", speed = 0.0)
        val long = Bundle().also { StatsBundleFiller(now + 10_000, now, "wifi").invoke(it) }
        // At a 10_000 ms gap times is left out, and with a speed of 0.0 ping is false.
        assertFalse(long.containsKey("times"))
        assertFalse(long.getBoolean("ping"))
    }
}
