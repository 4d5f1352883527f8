/*
 * Checks that the Halloween offer countdown starts from a stored deadline and, once its end time
 * is moved close, ticks down on the main looper and stops at zero.
 */
package actions

import android.os.Looper
import app.AppContext
import com.pack.deeply.words.pages.activity.HalloweenEventActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CountdownTickTest {
    @Test
    fun theOfferCountdownTicksDownAndStopsAtZero() {
        // The deadline is 3,725,000 ms ahead, which is 1 h 2 min 5 s, so the six digits read as
        // hours, minutes and seconds start with 010.
        AppContext.prefs().putString("count_down_info", """{"etc": ${System.currentTimeMillis() + 3_725_000L}}""")
        val activity = Robolectric.buildActivity(HalloweenEventActivity::class.java).setup().get()
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        val b = activity.binding!!
        fun digits() = listOf(b.tv01, b.tv02, b.tv03, b.tv04, b.tv05, b.tv06).joinToString("") { it.text }
        val timer = activity.countdownTimer!!
        assertTrue(timer.isStarted && timer.isRunning)
        assertTrue(digits(), digits().startsWith("010"))
        // The deadline moves to 1.5 s from now: the ticks count it down and stop at zero.
        timer.endTime = System.currentTimeMillis() + 1_500L
        looper.idleFor(Duration.ofMillis(100))
        assertEquals("000001", digits())
        // Polls for at most 60 rounds. Each round lets 100 ms of real time pass, the clock endTime
        // was set from, then idles the looper so the queued ticks run.
        for (i in 0 until 60) {
            if (!timer.isRunning) break
            Thread.sleep(100)
            looper.idleFor(Duration.ofMillis(100))
        }
        assertEquals("000000", digits())
        assertFalse(timer.isRunning)
    }
}
