package app.background

import app.AppContext
import app.pages.AppSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class NtpTimeTest {
    @Test
    fun ntpTimeComesFromTheHostsTheSettingNamesAndStoresTheOffset() {
        // NTP's port 123 is privileged: without the right to bind it this machine can't serve it.
        val server = runCatching { DatagramSocket(InetSocketAddress(InetAddress.getLoopbackAddress(), 123)) }.getOrNull()
        assumeTrue(server != null)
        val serverNow = System.currentTimeMillis() + 60_000
        thread {
            val buf = ByteArray(48)
            val request = DatagramPacket(buf, buf.size)
            server!!.receive(request)
            val secs = serverNow / 1000 + 2208988800L
            for (i in 0..3) buf[40 + i] = (secs shr (24 - 8 * i)).toByte()
            buf[44] = 0x80.toByte()
            server.send(DatagramPacket(buf, buf.size, request.socketAddress))
        }
        AppContext.prefs().putString("ntp_servers", "127.0.0.1")

        val time = DeviceInfo.fetchNtpTime()!!
        server!!.close()
        assertEquals(serverNow / 1000 * 1000 + 500, time)
        assertEquals(time, AppSettings.ntpTimeMs)
        assertTrue(AppSettings.ntpOffsetMs in 55_000..60_500)
    }
}
