/*
 * Runs the splash on the main looper until it starts its next screen. It then checks that the
 * target is MainActivity, that the progress reads 100% and that the splash finishes itself. Setup
 * alone must already store a first-open time.
 */
package com.pack.deeply.words.pages.activity

import android.content.Intent
import android.os.Looper
import app.AppContext
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchActivityTest {
    @Test
    fun splashRunsItsProgressThenMovesOn() {
        val activity = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        assertNotNull(activity.progressAnimator)
        assertNotEquals(0L, AppContext.prefs().getLong("app_first_open_time_for_pay", 0L))

        var next: Intent? = null
        // Allows at most 100 rounds of 100 ms looper time, about 10 s of splash. If nothing has
        // started by then, next stays null and the !! below fails.
        for (step in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
            next = shadowOf(activity).nextStartedActivity
            if (next != null) break
        }
        assertEquals("com.pack.deeply.words.pages.activity.MainActivity", next!!.component!!.className)
        assertEquals("100%", activity.binding!!.progressTv.text.toString())
        assertTrue(activity.isFinishing)
    }
}
