/*
 * Robolectric test of NativeAdLoader's fill label. After a load, the loader records when it was
 * created and labels itself with the public address returned by the IP lookup. A local HTTP server
 * answers that lookup, and the prefs point the lookup at it. The lookup does not run on the main
 * looper, so the test drains the looper and sleeps in a loop until the label appears or ten
 * seconds of real time pass.
 */
package ads.interstitial

import android.os.Looper
import app.AppContext
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class NativeLabelTest {
    @Test
    fun aNativeLoadStampsItselfAndLabelsThePublicAddress() {
        // Port 0 lets the system pick a free port, which is then read back from
        // lookup.address.port.
        val lookup = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        lookup.createContext("/ip") { ex ->
            val body = "203.0.113.7".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            // The declared length has to match the number of bytes written, or the client would
            // not see a complete response.
            ex.responseBody.use { it.write(body) }
        }
        lookup.start()
        try {
            AppContext.prefs().putString("ip_lookup_urls", "http://127.0.0.1:${lookup.address.port}/ip")
            val loader = NativeAdLoader(6)
            val before = System.currentTimeMillis()
            // The load runs on the main dispatcher, so it moves forward only when the loop below
            // drains the looper.
            CoroutineScope(Dispatchers.Main).launch { loader.loadAd(6) }
            val end = System.currentTimeMillis() + 10_000
            // An empty lastSource means the lookup has not answered yet.
            while (loader.lastSource.isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            assertEquals("203.0.113.7", loader.lastSource)
            assertTrue(loader.createdAt >= before)
        } finally {
            // The server is stopped even when an assertion fails, so the port is not left open.
            lookup.stop(0)
        }
    }
}
