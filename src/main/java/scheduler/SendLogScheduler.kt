package scheduler

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.pack.deeply.words.firebase.worker.SendLogWorker
import java.util.concurrent.TimeUnit

/** Enqueues the one tracking-log upload run. */
object SendLogScheduler {
    const val WORK_NAME = "send_log"

    /** Runs SendLogWorker after [delayMillis]; [policy] says what happens to a run already waiting. */
    fun schedule(context: Context, delayMillis: Long, policy: ExistingWorkPolicy) {
        val request = OneTimeWorkRequest.Builder(SendLogWorker::class.java)
            .setInitialDelay(delayMillis, TimeUnit.MILLISECONDS)
            .build()
        WorkManager.getInstance(context).enqueueUniqueWork(WORK_NAME, policy, request)
    }
}
