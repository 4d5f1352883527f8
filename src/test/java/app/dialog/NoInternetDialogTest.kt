/*
 * Tests NoInternetDialog's refresh flow against loopback HTTP servers. A click on the action
 * button moves the state from INITIAL to UPDATING, and background work ends in SUCCESS or FAILED;
 * after that the same button connects or retries. Tests point server_list_url in prefs at a local
 * HttpServer or at a dead port, then poll the main looper until the state leaves UPDATING. Servers
 * are stopped in finally, so a failed assertion does not leave them bound.
 */
package app.dialog

import android.os.Looper
import com.pack.deeply.words.premium.loopbackBackend
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.AppContext
import app.billing2.ConnectionChecker
import app.databinding.NoInternetDialogBinding
import backend.BackendServer
import com.pack.deeply.words.R
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class NoInternetDialogTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /**
     * Runs queued main-looper tasks every 20 ms until done holds or 15 seconds pass, so results
     * posted back from background work get delivered. On timeout it returns quietly, and the next
     * assertion fails.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Opened as HomeFragment opens it after a fast session dropped: "connect now" reconnects. */
    private fun open(onConnect: () -> Unit) = NoInternetDialog(activity) { onConnect() }.apply { show() }

    /** Serves the bundled server list on loopback. */
    private fun listServer(): HttpServer {
        val body = AppContext.app().assets.open("singbox/least_servers.json").bufferedReader().readText()
        // Port 0 lets the system pick a free port, which is read back through address.port.
        return HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // Wraps the bundled list under two extra keys; the key athwartship is what the success
            // test later looks for in the saved file.
            createContext("/servers") { ex ->
                val bytes = """{"console":{"athwartship":$body}}""".toByteArray()
                // The content length is the exact byte count, so the body is sent with a fixed
                // length.
                ex.sendResponseHeaders(200, bytes.size.toLong())
                ex.responseBody.use { it.write(bytes) }
            }
            start()
        }
    }

    @Test
    fun refreshPullsTheListChecksTheBackendThenConnectNowConnects() {
        val backend = loopbackBackend()
        // Registers the user against the loopback backend before the dialog opens.
        runBlocking { ConnectionChecker.registerUser() }
        val list = listServer()
        try {
            AppContext.prefs().putString("server_list_url", "http://127.0.0.1:${list.address.port}/servers")
            var connects = 0
            val dialog = open { connects++ }
            val b = dialog.binding as NoInternetDialogBinding
            assertEquals(NoInternetState.INITIAL, dialog.state)
            assertEquals(View.GONE, b.tvMaybeLater.visibility)
            b.btnAction.performClick()
            // The label and the disabled button change on the click itself, before any background
            // result arrives.
            assertEquals(activity.getString(R.string.updating), b.tvBtnText.text.toString())
            assertFalse(b.btnAction.isEnabled)
            idleUntil { dialog.state != NoInternetState.UPDATING }
            assertEquals(NoInternetState.SUCCESS, dialog.state)
            assertTrue(File(activity.filesDir, "configs/servers.json").readText().contains("athwartship"))
            assertEquals(View.VISIBLE, b.tvMaybeLater.visibility)
            // After SUCCESS the same button connects: onConnect runs once and the dialog closes.
            b.btnAction.performClick()
            assertEquals(1, connects)
            assertFalse(dialog.isShowing)
        } finally {
            list.stop(0)
            backend.stop()
        }
    }

    @Test
    fun unreachableListEndsFailedAndCloseConnectsNothing() {
        // Nothing is expected to listen on loopback port 1, so the fetch fails quickly.
        AppContext.prefs().putString("server_list_url", "http://127.0.0.1:1/servers")
        var connects = 0
        val dialog = open { connects++ }
        val b = dialog.binding as NoInternetDialogBinding
        b.btnAction.performClick()
        idleUntil { dialog.state != NoInternetState.UPDATING }
        assertEquals(NoInternetState.FAILED, dialog.state)
        assertEquals(activity.getString(R.string.retry_refresh), b.tvBtnText.text.toString())
        // FAILED re-enables the button with retry text, and the close button then dismisses
        // without calling onConnect.
        assertTrue(b.btnAction.isEnabled)
        b.btnClose.performClick()
        assertFalse(dialog.isShowing)
        assertEquals(0, connects)
    }

    @Test
    fun aListThatCannotBeSavedEndsFailed() {
        val list = listServer()
        try {
            AppContext.prefs().putString("server_list_url", "http://127.0.0.1:${list.address.port}/servers")
            // A file stands where the configs folder goes, so the pulled list cannot be saved.
            File(activity.filesDir, "configs").writeText("")
            val dialog = open { }
            (dialog.binding as NoInternetDialogBinding).btnAction.performClick()
            idleUntil { dialog.state != NoInternetState.UPDATING }
            assertEquals(NoInternetState.FAILED, dialog.state)
        } finally {
            list.stop(0)
        }
    }
}
