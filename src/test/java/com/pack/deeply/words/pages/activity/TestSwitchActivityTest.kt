/*
 * Checks that the home fragment's test card opens TestSwitchActivity and that its buttons write
 * location overrides into AppSettings. The screen's view tree is walked directly: a ScrollView
 * holds a LinearLayout whose child 0 is a status TextView and whose later children are the case
 * buttons, so case n is child n + 1.
 */
package com.pack.deeply.words.pages.activity

import android.os.Looper
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.billing3.HomeFragment
import app.pages.AppSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TestSwitchActivityTest {
    @Test
    fun homeTestCardOpensTheScreenWhoseButtonsOverrideTheLocationCodes() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The home fragment is looked up by the tag home once the looper has drained.
        val home = main.supportFragmentManager.findFragmentByTag("home") as HomeFragment
        home.binding!!.testCard.performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(TestSwitchActivity::class.java.name, intent.component!!.className)

        val screen = Robolectric.buildActivity(TestSwitchActivity::class.java, intent).setup().get()
        val list = (screen.window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0) as ScrollView).getChildAt(0) as LinearLayout
        // The status line, which is rewritten after each case.
        val shown = list.getChildAt(0) as TextView
        // Case 1 sets the SIM location to CN, which puts the app in the China region.
        (list.getChildAt(2) as Button).performClick()
        // Child 2 is case 1, and the status text must end with China true afterwards.
        assertEquals("CN", AppSettings.simLocation)
        assertTrue(shown.text.toString(), shown.text.endsWith("China true"))
        // Case 15 sets the first country; case 0 closes the screen.
        (list.getChildAt(16) as Button).performClick()
        // Child 16 is case 15 and child 1 is case 0, by the one-child offset of the status line.
        assertEquals("TM", AppSettings.firstCountry)
        (list.getChildAt(1) as Button).performClick()
        assertTrue(screen.isFinishing)
    }
}
