/*
 * Runs NetUtils.runVipCheck with ntp_servers pointing at loopback and no stored NTP time. When
 * nothing answers, the check uses the device clock. When a one-shot UDP responder on port 123
 * answers with a time an hour ahead, the check uses that time and stores it.
 */
package app.background

import app.AppContext
import app.pages.NetUtils
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The VIP check with no stored NTP time: it asks the NTP servers (loopback here) before the device clock. */
@RunWith(RobolectricTestRunner::class)
class NtpVipCheckTest {
    @Before
    fun loopback() {
        AppContext.prefs().putString("ntp_servers", "127.0.0.1")
        AppContext.prefs().putLong("ntp_time", 0L)
    }

    @Test
    fun unansweredNtpFallsBackToTheDeviceClock() {
        // An expiry one minute ahead of the device clock counts as VIP, and ntp_time stays 0
        // because no server answered.
        assertTrue(runBlocking { NetUtils.runVipCheck(System.currentTimeMillis() + 60_000L) })
        assertEquals(0L, AppContext.prefs().getLong("ntp_time", 0L))
    }

    @Test
    fun ntpTimeAheadOfTheDeviceEndsAnExpiryTheDeviceClockStillCountsAsVip() {
        val server = DatagramSocket(123, InetAddress.getLoopbackAddress())
        val ahead = System.currentTimeMillis() + 3_600_000L
        // Answers exactly one request; use{} then closes the socket.
        thread {
            server.use { s ->
                val buf = ByteArray(48)
                val req = DatagramPacket(buf, buf.size)
                s.receive(req)
                // NTP counts seconds from an earlier epoch than Unix time, hence the fixed offset
                // added to the Unix seconds.
                val secs = ahead / 1000 + 2208988800L
                // Writes the seconds big-endian into bytes 40 to 43, the transmit timestamp's
                // seconds field. Shifts of 24, 16, 8 and 0 keep the low 32 bits of the Long, one
                // byte each.
                for (i in 0..3) buf[40 + i] = (secs shr (24 - 8 * i)).toByte()
                s.send(DatagramPacket(buf, buf.size, req.socketAddress))
            }
        }
        // An expiry 30 minutes ahead is still VIP by the device clock but already past by the NTP
        // time an hour ahead, so the check returns false.
        assertFalse(runBlocking { NetUtils.runVipCheck(System.currentTimeMillis() + 1_800_000L) })
        // Only whole seconds were written, so the stored time is ahead rounded down to the second.
        assertEquals(ahead / 1000 * 1000, AppContext.prefs().getLong("ntp_time", 0L))
    }
}
