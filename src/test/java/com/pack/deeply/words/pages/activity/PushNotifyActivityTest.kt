/*
 * Checks that the settings notification row opens PushNotifyActivity and that its switches store
 * their checked state in preferences. The intent captured from SettingActivity is the one the new
 * activity is built with.
 */
package com.pack.deeply.words.pages.activity

import android.view.View
import app.AppContext
import com.pack.deeply.words.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushNotifyActivityTest {
    @Test
    fun settingsNotificationRowOpensTheSwitchesWhichStoreTheirState() {
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.settings_notification_rl)!!.performClick()
        val started = shadowOf(settings).nextStartedActivity
        assertEquals(PushNotifyActivity::class.java.name, started.component!!.className)

        val push = Robolectric.buildActivity(PushNotifyActivity::class.java, started).setup().get()
        val b = push.binding!!
        // Both switches start checked before any value has been stored.
        assertTrue(b.allSwitch.isChecked)
        b.allSwitch.performClick()
        assertFalse(b.allSwitch.isChecked)
        // Read with a true default, so false proves the click wrote the new state.
        assertFalse(AppContext.prefs().getBoolean("notify_all_switch", true))
        assertTrue(b.unsecureSwitch.isChecked)
        b.unsecureSwitch.performClick()
        // Two clicks bring the switch back on; reading with a false default shows that on was
        // written back.
        b.unsecureSwitch.performClick()
        assertTrue(AppContext.prefs().getBoolean("notify_unsecure_switch", false))
    }
}
