/*
 * Checks that a remote-config flag lets a MultiDialog appear after a stop on the home tab, and
 * only once. The flag is written to a temporary properties file that FirebaseRemoteConfig reads,
 * and the activity is then built. stop() then feeds Stopped statuses to HomeFragment.hotSwap at
 * chosen points in looper time.
 */
package app.billing3

import android.os.Looper
import app.AppContext
import app.dialog.MultiDialog
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.pack.deeply.words.pages.activity.MainActivity
import io.nekohasekai.sfa.constant.Status
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HelpUsGrowTest {
    /**
     * JUnit creates a new instance for each test, so this holds the config path in use before the
     * test body swaps the file.
     */
    private val saved = FirebaseRemoteConfig.configFile

    @After
    fun tearDown() {
        FirebaseRemoteConfig.configFile = saved
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
    }

    /**
     * Returns false when the latest dialog is missing or isn't a MultiDialog, because the ?.let
     * chain yields null and null == true is false.
     */
    private fun helpShown() = (ShadowDialog.getLatestDialog() as? MultiDialog)?.let { it.type == 3 && it.isShowing } == true

    /** A stop seen by the home tab, past the repeat filter. */
    private fun stop(home: HomeFragment) {
        // This is a real sleep, so consecutive stops are at least 150 ms apart in wall-clock time.
        Thread.sleep(150)
        home.hotSwap(Status.Stopped, "")
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theGrowthSignalLetsTheHelpDialogShowOnceAfterAStop() {
        FirebaseRemoteConfig.configFile = File.createTempFile("remote", ".properties").apply { writeText("HelpUsGrow=true\n"); deleteOnExit() }
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
        AppContext.prefs().putBoolean("record_net_success", true)
        AppContext.prefs().putBoolean("isRequestedPostPermission", true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        // Before the signal (2 s after the start) a stop shows nothing.
        stop(home)
        assertFalse(helpShown())
        // Moves the main looper's clock 3 s on, past the 2 s mark, without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        stop(home)
        assertTrue(helpShown())
        assertTrue(AppContext.prefs().getLong("show_help", 0L) > 0L)
        ShadowDialog.getLatestDialog().dismiss()
        // Clears the shadow's dialog record, so a null latest dialog after the third stop means no
        // new dialog was made.
        ShadowDialog.reset()
        stop(home)
        assertEquals(null, ShadowDialog.getLatestDialog())
    }
}
