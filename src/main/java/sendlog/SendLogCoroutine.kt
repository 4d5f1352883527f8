/*
 * Drains queued tracking log rows from a Room database to a collector URL for a WorkManager
 * worker. After three preliminary database actions, each pass fetches rows, marks them as sending,
 * posts their parsed JSON as one array and deletes them on HTTP 200. Any other status or any
 * exception stores a retry time taken from the batch's longest backoff and returns retry, which
 * ends the run. When a fetch is empty or marking claims nothing, the loop stops and the next run
 * is scheduled with REPLACE, its delay clamped to between 3 and 120 seconds.
 */
package sendlog

import androidx.room.util.performBlocking
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker.Result
import com.inmobi.media.Kp
import com.pack.deeply.words.firebase.db.TrackingDatabase
import com.pack.deeply.words.firebase.db.TrackingLogEntity
import com.pack.deeply.words.firebase.worker.SendLogWorker
import io.nekohasekai.sfa.database.a_2
import app.tasks3.HttpClientProvider
import app.pages.AppSettings
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import scheduler.SendLogScheduler
import tracking.SendLogHelper
import java.util.concurrent.CancellationException

internal class SendLogCoroutine(private val worker: SendLogWorker) {
    suspend fun execute(): Result {
        // Set only at the two breaks. It stays null only if nextPendingAt yields null, and then no
        // follow-up run is scheduled.
        var nextStartAt: Long? = null
        var queriedAt = 0L
        val dao = TrackingDatabase.getDatabase(worker.applicationContext).dao()
        // Housekeeping steps; a failure skips the remaining ones
        try {
            val firstAction = a_2(6)
            performBlocking(dao.database, false, true, firstAction)

            val secondAction = a_2(7)
            performBlocking(dao.database, false, true, secondAction)
            val startedAt = System.currentTimeMillis()
            val recoverAction = Kp(startedAt, 1)
            performBlocking(dao.database, false, true, recoverAction)
        } catch (e: Exception) {
        }
        // Exits only through a break or a returned retry. Each fully sent batch is deleted before
        // the next fetch.
        while (true) {
            queriedAt = System.currentTimeMillis()
            val rows = performBlocking(
                dao.database, true, false,
                Kp(queriedAt, 2)) as List<TrackingLogEntity>
            if (rows.isEmpty()) {
                nextStartAt = SendLogHelper.nextPendingAt(dao)
                break
            }
            // Event name of each row, falling back to its first key
            rows.map { entity ->
                runCatching {
                    val j = JSONObject(entity.logContent)
                    val r = j.optString("randy", "")
                    if (r.isNotEmpty()) r else j.keys().asSequence().firstOrNull() ?: ""
                }.getOrDefault("unknown")
            }
            val ids = rows.map { it.id }

            val updatedCount = SendLogHelper.markSending(dao, ids)

            // Zero rows marked means nothing was claimed, so this batch is not sent and the query
            // repeats in the next run, after its 3 s floor.
            if (updatedCount <= 0) { nextStartAt = queriedAt; break }
            val arr = JSONArray()
            rows.forEach { r ->
                try {
                    val json = JSONObject(r.logContent)
                    arr.put(json)
                } catch (ignored: Exception) {}
            }
            // No row parsed as JSON, so the marked rows are dropped unsent and the loop fetches
            // the next batch.
            if (arr.length() == 0) {

                dao.deleteByIds(ids)
                continue
            }
            val bodyJson = arr.toString()
            val body: RequestBody = bodyJson.toRequestBody()

            val request = Request.Builder()
                .url(AppSettings.collectorUrl)
                .post(body)
                .build()
            try {
                val resp = HttpClientProvider.client.newCall(request).execute()
                val code = resp.code
                // Only the status code is used, and the response is closed before that code is
                // checked.
                resp.close()
                if (code != 200) {

                    val now = System.currentTimeMillis()
                    // Longest backoff of the batch
                    val m1 = SendLogWorker.retryDelayMillis(worker, rows[0].priority, rows[0].retryCount + 1)
                    // Keeps the largest delay over all rows, each computed for that row's next
                    // attempt. For example, delays of 5000, 20000 and 8000 ms give 20000.
                    val m = rows.drop(1).fold(m1) { acc, e ->
                        val d = SendLogWorker.retryDelayMillis(worker, e.priority, e.retryCount + 1)
                        if (acc < d) d else acc
                    }
                    SendLogHelper.scheduleRetry(dao, ids, now + m)
                    // Returning here leaves any rows not yet fetched for the retried run.
                    return Result.retry()
                }
                dao.deleteByIds(ids)
            } catch (e: Exception) {
                // Cancellation propagates instead of being turned into a scheduled retry.
                if (e is CancellationException) throw e
                val now = System.currentTimeMillis()
                val m1 = SendLogWorker.retryDelayMillis(worker, rows[0].priority, rows[0].retryCount + 1)
                val m = rows.drop(1).fold(m1) { acc, e ->
                    val d = SendLogWorker.retryDelayMillis(worker, e.priority, e.retryCount + 1)
                    if (acc < d) d else acc
                }
                SendLogHelper.scheduleRetry(dao, ids, now + m)
                return Result.retry()
            }
        }

        val next = nextStartAt
        if (next != null) {
            // The delay is measured from the last fetch. A next time 10000 ms ahead stays 10000,
            // 1000 becomes 3000 and 500000 becomes 120000. The claim-failure case, where next
            // equals queriedAt, gives 3000.
            val delay = (next - queriedAt).coerceAtLeast(3000L).coerceAtMost(120000L)
            SendLogScheduler.schedule(
                worker.applicationContext,
                delay,
                ExistingWorkPolicy.REPLACE
            )
        }
        return Result.success()
    }
}
