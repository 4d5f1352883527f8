// Stand-in for the CAS mediation SDK: runs mediation callbacks on the main thread.
package com.velvovik.sdk.base

object MediationServiceProvider {
    fun executeOnMainThread(task: Runnable) = TaskRunner.runOnMain(task)
}
