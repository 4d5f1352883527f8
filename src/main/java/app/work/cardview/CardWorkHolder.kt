/*
 * CardWorkHolder keeps two untyped fields whose meaning depends on how they were filled.
 * setPadding needs workTaskExecutor to hold a CardView, while startWork needs a WorkProcessor and
 * a DefaultTaskExecutor from the two-argument constructor.
 */
package app.work.cardview

import android.graphics.Rect
import androidx.cardview.widget.CardView
import executors.DefaultTaskExecutor
import executors.TaskExecutor
import runners.StartWorkRunnable
import workprocessing.WorkProcessor
import workprocessing.WorkSpecId

class CardWorkHolder {
    var processor: Any? = null
    var workTaskExecutor: Any? = null

    constructor()

    constructor(workProcessor: WorkProcessor, taskExecutor: TaskExecutor) {
        this.processor = workProcessor
        this.workTaskExecutor = taskExecutor
    }

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        val cardView = workTaskExecutor as CardView
        // Stores the requested padding in e, then applies it widened by the inset rect d. Example:
        // left 8 with d.left 4 gives 12.
        cardView.e.set(left, top, right, bottom)
        val rect: Rect = cardView.d
        superSetPadding(
            cardView,
            left + rect.left,
            top + rect.top,
            right + rect.right,
            bottom + rect.bottom
        )
    }

    fun startWork(workSpecId: WorkSpecId, runId: Int) {
        // Runs the start request for this work spec and run id on the executor's task thread
        // rather than the caller's.
        val runnable = StartWorkRunnable(
            processor as WorkProcessor,
            workSpecId,
            false,
            runId
        )
        (workTaskExecutor as DefaultTaskExecutor).executeOnTaskThread(runnable)
    }

}
