/*
 * Drives a countdown on HomeFragment towards an end time in epoch milliseconds, corrected by an
 * offset between network time and the device clock. start clears any previous run and fetches the
 * offset. It then ticks on the main looper about every 100 ms and re-syncs the offset hourly in a
 * coroutine. cancel stops both and zeroes the state. Every update goes through the callback cast
 * to HomeFragment, so the callback must be one.
 */
package app.background

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import app.billing3.HomeFragment
import app.util.IpRandomizer
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CountdownTimer(
    val callback: CountdownCallback
) {

    var targetTime: Long = 0L
    /**
     * Network time minus device time in ms. It stays 0 until a fetch succeeds and returns to 0 on
     * cancel.
     */
    var serverOffset: Long = 0L
    private var job: Job? = null

    var handler: Handler? = null
    var tickRunnable: Runnable? = null
    var running: Boolean = false

    /** A countdown to the end time in [info] (ms since the epoch) on the home tab. */
    constructor(fragment: HomeFragment, info: String) : this(fragment as CountdownCallback) {
        // Text that is not a whole number gives 0, so the first tick finds the time already passed
        // and shows "00:00:00" as finished.
        targetTime = info.toLongOrNull() ?: 0L
    }

    /** Starts ticking towards the end time given at construction. */
    suspend fun start() = start(targetTime, (callback as HomeFragment).lifecycleScope)

    suspend fun start(targetMillis: Long, scope: LifecycleCoroutineScope) {
        targetTime = targetMillis

        // Clears the previous run first so a second start never leaves two tick loops or two sync
        // jobs alive. Setting running to false also makes an already posted runnable return
        // without re-posting.
        running = false
        tickRunnable?.let { handler?.removeCallbacks(it) }
        job?.cancel()
        job = null

        // Suspends until the offset fetch finishes, so ticking begins with the fresh offset when
        // one was obtained.
        updateDisplay()

        handler = Handler(Looper.getMainLooper())
        tickRunnable = Runnable {
            if (!running) return@Runnable
            tick()
            // Re-posts itself, so it keeps running until running turns false.
            handler?.postDelayed(tickRunnable!!, 100)
        }

        running = true
        tick()
        tickRunnable?.let { handler?.postDelayed(it, 100) }

        // re-syncs the display once an hour while the countdown runs
        job = scope.launch(Dispatchers.IO) {
            while (isActive && running) {
                try {
                    delay(60 * 60 * 1000L)
                    if (running) {
                        try {
                            updateDisplay()
                        } catch (e: Exception) {
                        }
                    }
                } catch (e: CancellationException) {
                    break
                }
            }
        }
    }

    fun cancel() {
        running = false
        job?.cancel()
        job = null
        tickRunnable?.let { handler?.removeCallbacks(it) }
        handler = null
        tickRunnable = null
        targetTime = 0L
        serverOffset = 0L
    }

    private suspend fun updateDisplay() {
        try {
            // When ntpTimeMs is null, nothing is shown and serverOffset keeps its old value. For
            // example, network time 1_000_500 against device time 1_000_000 gives offset 500, and
            // a target of 1_060_500 leaves 60_000 ms, shown as "01:00:" plus the filler.
            withContext(Dispatchers.IO) {
                val ntpTime = KitInitializer.config().ntpTimeMs

                if (ntpTime != null) {
                    val offset = ntpTime - System.currentTimeMillis()
                    serverOffset = offset

                    withContext(Dispatchers.Main) {
                        val remaining = targetTime - (System.currentTimeMillis() + offset)
                        if (remaining > 0) {
                            (callback as HomeFragment).updateDisplayTime(formatDuration(remaining), false)
                        } else {
                            (callback as HomeFragment).updateDisplayTime("00:00:00", true)
                        }
                    }
                }
            }
            return
        } catch (_: Exception) {
        }

        // Reached only when the block above threw. The uncorrected device clock is used only while
        // no offset has been set.
        if (serverOffset == 0L) {
            (callback as HomeFragment).updateDisplayTime(formatDuration(targetTime - System.currentTimeMillis()), false)
        }
    }

    fun tick() {
        val now = System.currentTimeMillis()
        val now2 = now + serverOffset
        val remaining = targetTime - now2
        // At zero, running turns false, so the runnable posted after this tick returns at its
        // check and the loop ends.
        if (remaining <= 0L) {
            (callback as HomeFragment).updateDisplayTime("00:00:00", true)
            running = false
        } else {
            (callback as HomeFragment).updateDisplayTime(formatDuration(remaining), false)
        }
    }

    companion object {
        fun formatDuration(millis: Long): String {
            val totalMinutes = millis / 60_000
            // Up to 99 minutes the text is minutes, seconds and a filler, so 125_000 ms gives
            // "02:05:" plus two digits. Longer spans switch to days, hours and minutes in the same
            // pattern, so 6_000_000 ms gives "00:01:40".
            if (totalMinutes <= 99) {
                val seconds = (millis % 60_000 / 1000).toInt()
                // the last field is a random two-digit filler, not a measured value
                val centis = IpRandomizer.nextInt(0, 100)
                return "%02d:%02d:%02d".format(totalMinutes.toInt(), seconds, centis)
            }
            var days = (millis / 86_400_000).toInt()
            var hours = (millis % 86_400_000 / 3_600_000).toInt()
            var minutes = (millis % 3_600_000 / 60_000).toInt()
            // Spans over 99 days show "99:23:59" so every field stays two digits.
            if (days > 99) { days = 99; hours = 23; minutes = 59 }
            return "%02d:%02d:%02d".format(days, hours, minutes)
        }
    }
}
