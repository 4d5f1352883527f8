package listener

import android.os.SystemClock
import android.view.View

/** Hands a click of [view] on to [listener] unless the last one passed less than [intervalMs] ago. */
class DebouncedClickListener(
    private val listener: View.OnClickListener,
    private val view: View,
    private val intervalMs: Long,
) : View.OnClickListener {
    private var lastClickAt = 0L

    override fun onClick(v: View?) {
        val now = SystemClock.elapsedRealtime()
        if (lastClickAt != 0L && now - lastClickAt < intervalMs) return
        lastClickAt = now
        listener.onClick(v ?: view)
    }
}
