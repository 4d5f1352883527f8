// Stand-in for the CAS mediation SDK: its task runner (main-thread and
// background posts) and a cancellable posted task.
package com.velvovik.sdk.base

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

interface CancellableTask {
    fun cancel()
}

object TaskRunner {
    private val main = Handler(Looper.getMainLooper())
    private val background = Executors.newSingleThreadExecutor()

    /** Runs [task] on the main thread after [delayMs]; the result cancels it. */
    fun postDelayed(delayMs: Int, task: Runnable): CancellableTask {
        main.postDelayed(task, delayMs.toLong())
        return object : CancellableTask {
            override fun cancel() = main.removeCallbacks(task)
        }
    }

    fun post(task: Runnable) = main.post(task)

    /** Runs at once when on the main thread, else posts there. */
    fun runOnMain(task: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) task.run() else main.post(task)
    }

    fun execute(task: Runnable) = background.execute(task)
}
