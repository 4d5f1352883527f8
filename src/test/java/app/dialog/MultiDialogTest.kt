/*
 * Drives MultiDialog for kinds 0 through 8 on a set-up AppCompatActivity under Robolectric. Each
 * test clicks views in the dialog's binding, cast to the layout of that kind, and checks which
 * callback ran, whether the dialog closed and which activity was started. Robolectric records
 * started intents on the shadow activity and lets the main looper's clock be advanced by hand,
 * which the timed-close test uses.
 */
package app.dialog

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import app.databinding.AccountConflictBinding
import app.databinding.ConFailRetryBinding
import app.databinding.DevicesLimitBinding
import app.databinding.NotifySettingBinding
import app.databinding.PremiumSuccessBinding
import app.databinding.RateServerBinding
import com.pack.deeply.words.pages.activity.MyDevicesActivity
import com.pack.deeply.words.pages.activity.PremiumSimpleActivity
import com.pack.deeply.words.R
import app.pages.AppSettings
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MultiDialogTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /**
     * Every test opens through here, so each dialog is already showing when its callbacks are set
     * and checked.
     */
    private fun open(type: Int) = MultiDialog(type, activity, false).apply { show() }

    @Test
    fun everyKindInflatesItsLayout() {
        // Each of kinds 0 to 8 must inflate and show without throwing, and is dismissed before the
        // next one opens.
        for (type in 0..8) {
            val dialog = open(type)
            assertTrue("type $type", dialog.isShowing)
            dialog.dismiss()
        }
    }

    @Test
    fun premiumSuccessSwitchRunsTheSwitchListenerAndCloses() {
        val dialog = open(7)
        var switched = false
        // Set after show, so the listener is read when the click happens, not when the dialog is
        // built.
        dialog.bottomSwitchListener = { switched = true }
        (dialog.binding as PremiumSuccessBinding).itemDialogSwitch.performClick()
        assertTrue(switched)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun notifySettingButtonHandsItsViewToOkCallback() {
        val dialog = open(6)
        var got: Any? = null
        dialog.okCallback = { got = it }
        val button = (dialog.binding as NotifySettingBinding).settingBtn
        button.performClick()
        // okCallback receives the clicked button view itself.
        assertEquals(button, got)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun mustAnswerDialogsIgnoreBackAndDeviceLimitOpensMyDevices() {
        val conflict = open(0)
        // A back press leaves kinds 0 and 2 showing, and only the click on their button closes
        // them.
        conflict.onBackPressed()
        assertTrue(conflict.isShowing)
        (conflict.binding as AccountConflictBinding).tryLogin.performClick()
        assertFalse(conflict.isShowing)

        val limit = open(2)
        limit.onBackPressed()
        assertTrue(limit.isShowing)
        (limit.binding as DevicesLimitBinding).btSure.performClick()
        // nextStartedActivity takes the recorded intent off the shadow activity's queue, so this
        // sees the start caused by the click.
        assertEquals(MyDevicesActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertFalse(limit.isShowing)
    }

    @Test
    fun connectFailureOffersAFreeRetryInRuAndThePremiumPageElsewhere() {
        // firstCountry is global state and is set before each open. RU gives the free-retry text
        // with the premium icon hidden, and a click hands true to callback.
        AppSettings.firstCountry = "RU"
        val free = open(1)
        val fb = free.binding as ConFailRetryBinding
        assertEquals(activity.getString(R.string.allow_this_time_retry), fb.premiumTv.text.toString())
        assertEquals(View.GONE, fb.premiumIv.visibility)
        var retried: Any? = null
        free.callback = { retried = it }
        fb.premiumLay.performClick()
        assertEquals(true, retried)

        // With DE the description changes, and the same click opens the premium page and leaves
        // the layout unclickable.
        AppSettings.firstCountry = "DE"
        val paid = open(1)
        val pb = paid.binding as ConFailRetryBinding
        assertEquals(activity.getString(R.string.detected_that_you_free), pb.desTv.text.toString())
        pb.premiumLay.performClick()
        assertEquals(PremiumSimpleActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertFalse(pb.premiumLay.isClickable)
    }

    @Test
    fun rateServerClosesItselfAfterThreeSeconds() {
        val dialog = open(8)
        assertTrue((dialog.binding as RateServerBinding).itemDialogOk.isShown)
        // 2900 ms is short of the close and 200 ms more passes it, so the delay lies between 2900
        // and 3100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertTrue(dialog.isShowing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertFalse(dialog.isShowing)
    }
}
