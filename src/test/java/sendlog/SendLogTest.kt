/*
 * Runs the tracking-log upload end to end. Rows are inserted into Room's tracking_logs table, and
 * SendLogScheduler enqueues the unique worker. A loopback HttpServer at /logs records each posted
 * body and replies with the next code from codes. The first post gets 500 and the second gets 200,
 * so one test covers both the retry path and the success path. runUntil polls WorkManager and the
 * body count until both match.
 */
package sendlog

import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteConnection
import org.robolectric.RuntimeEnvironment
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.AppContext
import com.pack.deeply.words.firebase.db.TrackingDatabase
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.Callable
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import scheduler.SendLogScheduler

/** The tracking-log upload through SendLogScheduler's worker, against a loopback collector. */
@RunWith(RobolectricTestRunner::class)
class SendLogTest {
    private val io = Executors.newSingleThreadExecutor()
    private val bodies = CopyOnWriteArrayList<String>()
    /**
     * Reply codes are used up one per post: 500, then 200; a third post would call removeFirst on
     * an empty deque, which throws.
     */
    private val codes = ArrayDeque(listOf(500, 200))
    private val collector = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/logs") { ex ->
            bodies += ex.requestBody.readBytes().decodeToString()
            // A length of -1 sends no body; the lock keeps removals from overlapping if requests
            // are handled concurrently.
            ex.sendResponseHeaders(synchronized(codes) { codes.removeFirst() }, -1)
            ex.close()
        }
        start()
    }

    @After
    fun stop() {
        collector.stop(0)
        io.shutdown()
    }

    /** Runs [block] on the tracking database, off the main thread as Room asks. */
    private fun <R> sql(block: (SQLiteConnection) -> R): R = io.submit(Callable {
        // get() blocks the calling thread until the block ends and rethrows its failure wrapped in
        // ExecutionException.
        performBlocking(TrackingDatabase.getDatabase(RuntimeEnvironment.getApplication()), false, true, block)
    }).get()

    private fun rows(): List<List<Long>> = sql { c ->
        c.prepare("SELECT id, status, retry_count, next_retry_at FROM tracking_logs ORDER BY id").use {
            val out = ArrayList<List<Long>>()
            // Each row becomes [id, status, retry_count, next_retry_at] as longs.
            while (it.step()) out += (0..3).map { i -> it.getLong(i) }
            out
        }
    }

    private fun runUntil(state: WorkInfo.State, attempts: Int) {
        val context = RuntimeEnvironment.getApplication()
        // Delay 0 with REPLACE enqueues the unique work anew on each call.
        SendLogScheduler.schedule(context, 0, ExistingWorkPolicy.REPLACE)
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val info = WorkManager.getInstance(context).getWorkInfosForUniqueWork(SendLogScheduler.WORK_NAME).get().firstOrNull()
            // Done only when the work is in the wanted state and exactly attempts bodies were
            // posted; otherwise it polls every 50 ms for up to 15 s.
            if (info != null && info.state == state && bodies.size == attempts) return
            Thread.sleep(50)
        }
        throw AssertionError("no $state after $attempts posts: ${bodies.size}")
    }

    @Test
    fun aFailedPostSchedulesTheRetryAndAnAcceptedOneDeletesTheRowsSentOnce() {
        AppContext.prefs().putString("collector_url", "http://127.0.0.1:${collector.address.port}/logs")
        val now = System.currentTimeMillis()
        sql { c ->
            for ((i, event) in listOf("connect", "disconnect").withIndex()) {
                c.prepare(
                    "INSERT INTO tracking_logs (log_content, created_at, event_key, priority, retry_count, next_retry_at, expire_at, status) VALUES (?, ?, ?, 0, 0, ?, ?, 0)"
                ).use {
                    // Each row's JSON holds its event name and index, so the order of the post can
                    // be checked.
                    it.bindText(1, """{"randy":"$event","n":$i}""")
                    it.bindLong(2, now + i)
                    it.bindText(3, event)
                    // next_retry_at is already past and expire_at is a day ahead, so both rows are
                    // due for the first send.
                    it.bindLong(4, now - 1)
                    it.bindLong(5, now + 86_400_000L)
                    it.step()
                }
            }
        }

        // After the 500, the work is ENQUEUED again with one post made.
        runUntil(WorkInfo.State.ENQUEUED, 1)
        assertEquals(listOf("connect", "disconnect"), JSONArray(bodies[0]).let { a -> (0 until a.length()).map { a.getJSONObject(it).getString("randy") } })
        // Each failed row keeps status 0, has retry_count 1, and its next retry is at least 2 s
        // after the start time.
        rows().forEach { (_, status, retries, nextAt) ->
            assertEquals(listOf(0L, 1L), listOf(status, retries))
            assertTrue(nextAt >= now + 2000)
        }

        // Moving next_retry_at back to now makes the rows due again without waiting.
        sql { c -> c.prepare("UPDATE tracking_logs SET next_retry_at = ?").use { it.bindLong(1, now); it.step() } }
        runUntil(WorkInfo.State.SUCCEEDED, 2)
        assertEquals(2, JSONArray(bodies[1]).length())
        // The accepted post carried both rows, and afterwards the table is empty.
        assertEquals(emptyList<List<Long>>(), rows())
    }
}
