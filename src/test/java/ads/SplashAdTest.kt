/*
 * Robolectric tests of the app-open ad shown by LaunchActivity's splash. The run helper advances
 * the looper in steps until the splash either starts the next activity or shows a dialog, and
 * returns whichever it saw. One test shows a placeholder ad on a later launch and checks that
 * closing it moves on to MainActivity; the other checks that with ads off or a paid period active
 * the splash goes straight to the next screen. A warm-up splash runs first, because the first run
 * is slower.
 */
package ads

import ads.startup.AdManager
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.AppContext
import com.pack.deeply.words.pages.activity.LaunchActivity
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SplashAdTest {
    @After
    fun reset() {
        AdManager.isEnabled = true
    }

    /**
     * Collects the text of every TextView under view, depth first and in child order, so a
     * dialog's contents can be compared as a list.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Runs the splash until it starts the next screen or a placeholder ad shows. */
    private fun run(activity: LaunchActivity): Pair<Intent?, Dialog?> {
        // 100 steps of 100 ms of looper time give the splash up to 10 s of virtual time; the short
        // real sleep lets work done off the main thread move forward.
        for (step in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
            val next = shadowOf(activity).nextStartedActivity
            // Only a dialog that is still showing counts, so a dismissed one from an earlier step
            // is not reported again.
            val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
            if (next != null || dialog != null) return next to dialog
        }
        return null to null
    }

    /** A first splash (the first open shows no ad) loads the classes, so the next one meets its 10 s limit. */
    private fun warmUp() = run(Robolectric.buildActivity(LaunchActivity::class.java).setup().get())

    @Test
    fun splashShowsTheAppOpenAdAndMovesOnWhenItCloses() {
        warmUp()
        // an app-open ad preloaded by an earlier launch would be shown by that launch's rules
        AdManager.getScreenLoader().screen.screenAd.loadedAd = null
        AppContext.prefs().putBoolean("app_is_first_open_02", false)
        val activity = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        val (next, dialog) = run(activity)
        assertNull(next)
        // The placeholder ad shows a headline and a close label, and nothing else.
        assertEquals(listOf("Ad", "X"), texts(dialog!!.window!!.decorView))
        dialog.dismiss()
        // Running the same activity again after the dismissal picks up the intent it starts next.
        val (after, _) = run(activity)
        assertEquals("com.pack.deeply.words.pages.activity.MainActivity", after!!.component!!.className)
    }

    @Test
    fun noSplashAdWhenAdsAreOffOrForAPaidUser() {
        // A first open shows no ad, so this flag has to be cleared; otherwise a missing dialog
        // would not prove that ads were off.
        AppContext.prefs().putBoolean("app_is_first_open_02", false)
        for (off in listOf({ AdManager.isEnabled = false }, { AppContext.prefs().putLong("vip_expiration_time", System.currentTimeMillis() + 3_600_000) })) {
            // reset switches ads back on before the next case, but the paid period stored by that
            // case stays in prefs.
            reset()
            off()
            val activity = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
            val (next, dialog) = run(activity)
            assertNull(dialog)
            assertNotNull(next)
        }
    }
}
