package actions

import android.os.Handler
import app.activity.actions.DelayedHandlerPoster
import databinding.HalloweenEventBinding
import databinding.ProxyController

/**
 * An offer page's countdown to [endTime] (device time plus [timeOffset], the NTP offset), shown as
 * two digits each of hours, minutes and seconds and refreshed every 100 ms; kind 1 writes into
 * HalloweenEventBinding's tv01..tv06, kind 0 into the discount page's (ProxyController).
 */
class CountdownTimer(private val binding: Any?, private val kind: Int) {
    var isRunning = false
    var isStarted = false
    var endTime = 0L
    var timeOffset = 0L
    var handler: Handler? = null
    var tickRunnable: Runnable? = null

    fun showTime(h1: Int, h2: Int, m1: Int, m2: Int, s1: Int, s2: Int) {
        val views = (binding as? HalloweenEventBinding)?.run { listOf(tv01, tv02, tv03, tv04, tv05, tv06) }
            ?: (binding as? ProxyController)?.run { listOf(tv01, tv02, tv03, tv04, tv05, tv06) } ?: return
        views.zip(listOf(h1, h2, m1, m2, s1, s2))
            .forEach { (tv, digit) -> tv.text = digit.toString() }
    }

    /** Shows the time left; once none is left the ticking stops. */
    fun refresh() {
        val left = ((endTime - System.currentTimeMillis() - timeOffset) / 1000).coerceAtLeast(0)
        val h = (left / 3600).coerceAtMost(99).toInt()
        val m = (left / 60 % 60).toInt()
        val s = (left % 60).toInt()
        showTime(h / 10, h % 10, m / 10, m % 10, s / 10, s % 10)
        if (left == 0L) isRunning = false
    }

    fun updateCountdown() = refresh()

    /** DelayedHandlerPoster's names for the tick runnable and the running flag. */
    var pendingRunnable: Runnable? by this::tickRunnable
    @set:JvmName("setPollRunning")
    var running by this::isRunning

    /** Starts ticking towards [end]: DelayedHandlerPoster sets up the tick and posts it. */
    suspend fun start(end: Long, offset: Long) {
        endTime = end
        timeOffset = offset
        DelayedHandlerPoster(this).post()
    }

    /** The first refresh; the ticks follow every 100 ms. */
    fun start() {
        isStarted = true
        refresh()
    }
}
