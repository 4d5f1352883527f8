/*
 * Tests BridgeHolder's three constructor forms. With a WebMessageListener it forwards posted web
 * messages. With a RunnableNode chain it keeps an ordered list of runnables. With a
 * SupportSQLiteOpenHelper it acts as a driver that opens connections by file name.
 */
package app.bridge

import android.net.Uri
import android.webkit.WebView
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import org.robolectric.RuntimeEnvironment
import androidx.webkit.JavaScriptReplyProxy
import androidx.webkit.WebMessageCompat
import androidx.webkit.WebViewCompat
import holders.RunnableNode
import java.lang.reflect.InvocationHandler
import java.util.concurrent.Callable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BridgeHolderTest {
    @Test
    fun aPostedWebMessageReachesTheListenerWithAReplyProxy() {
        var got: WebMessageCompat? = null
        var reply: JavaScriptReplyProxy? = null
        val holder = BridgeHolder(WebViewCompat.WebMessageListener { _, message, _, _, proxy -> got = message; reply = proxy }, 0)
        // The WebView side hands the message and the reply channel over as invocation handlers.
        val message = InvocationHandler { _, m, _ -> if (m.name == "getPorts") emptyArray<InvocationHandler>() else if (m.name == "getData") "hello" else null }
        // getOrCreatePeer runs the Callable it is given, so the peer object comes from the code
        // under test.
        val replyChannel = InvocationHandler { _, m, args -> if (m.name == "getOrCreatePeer") (args[0] as Callable<*>).call() else null }
        val context = RuntimeEnvironment.getApplication()
        holder.onPostMessage(WebView(context), message, Uri.parse("https://app.test"), true, replyChannel)
        assertEquals("hello", got!!.data)
        assertNotNull(reply)
    }

    @Test
    fun addingARunnablePutsItFirstAndDropsItsOlderNode() {
        val (a, b, c) = listOf(Runnable {}, Runnable {}, Runnable {})
        val holder = BridgeHolder(RunnableNode(a, RunnableNode(b, RunnableNode(c, null))), 5)
        holder.addRunnable(b)
        // Walks the chain from payload through next until null, collecting each node's runnable.
        val order = generateSequence(holder.payload as RunnableNode?) { it.next }.map { it.runnable }.toList()
        // b was second; it moves to the front and its old node is gone, so no runnable appears
        // twice.
        assertEquals(listOf(b, a, c), order)
    }

    @Test
    fun theDriverOpensOnlyItsOwnDatabase() {
        val context = RuntimeEnvironment.getApplication()
        val callback = object : SupportSQLiteOpenHelper.Callback(1) {
            override fun onCreate(db: androidx.sqlite.db.SupportSQLiteDatabase) {}
            override fun onUpgrade(db: androidx.sqlite.db.SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }
        // A real framework helper on a database file named bridge.db; the empty callback creates
        // nothing.
        val helper = FrameworkSQLiteOpenHelperFactory().create(
            SupportSQLiteOpenHelper.Configuration.builder(context).name("bridge.db").callback(callback).build())
        val driver = BridgeHolder(helper)
        // The same last path segment names the same database.
        val connection = driver.open("/data/somewhere/bridge.db")
        // SELECT 1 gives one row whose first column is 1.
        connection.prepare("SELECT 1").use { assert(it.step()); assertEquals(1L, it.getLong(0)) }
        connection.close()
        // A name other than the helper's is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { driver.open("other.db") }
    }
}
