package app.common

import android.app.Activity

object AppCenter {
    /** Runs [task] on [activity]'s main thread. */
    @JvmStatic
    fun execute(activity: Activity, task: Runnable) = activity.runOnUiThread(task)
}
