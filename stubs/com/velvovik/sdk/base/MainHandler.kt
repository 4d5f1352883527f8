// Stand-in for the CAS mediation SDK: its main-thread handler.
package com.velvovik.sdk.base

object MainHandler {
    /** Runs [task] on the main thread after [delayMs]. */
    fun postDelayed(delayMs: Int, task: Runnable) = TaskRunner.postDelayed(delayMs, task)
}
