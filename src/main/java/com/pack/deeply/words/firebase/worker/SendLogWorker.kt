package com.pack.deeply.words.firebase.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import sendlog.SendLogCoroutine

/** Uploads the queued tracking logs (SendLogCoroutine); enqueued by SendLogScheduler. */
class SendLogWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result = SendLogCoroutine(this).execute()

    companion object {
        /** A row's wait before its [retryCount]th retry: 2 s times 4 per earlier retry, up to an hour; high priority (> 0) waits half. */
        @JvmStatic
        fun retryDelayMillis(worker: SendLogWorker, priority: Int, retryCount: Int): Long {
            val delay = (2000L shl (2 * (retryCount - 1).coerceIn(0, 11))).coerceAtMost(3_600_000L)
            return if (priority > 0) delay / 2 else delay
        }
    }
}
