/*
 * Tests the rating page opened from settings against a loopback BackendServer: submitting must
 * finish with result 1001 and deliver exactly one RateConnection feedback, while closing must
 * finish and send nothing. Each test starts the backend and registers a user first, and stops the
 * backend afterwards.
 */
package com.pack.deeply.words.pages.activity

import android.os.Looper
import com.pack.deeply.words.premium.loopbackBackend
import app.AppContext
import app.billing2.ConnectionChecker
import backend.BackendServer
import com.pack.deeply.words.R
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RateFeedBackActivityTest {
    private lateinit var backend: BackendServer

    @Before
    fun start() {
        backend = loopbackBackend()
        // Blocks until the suspend registration has finished, so the user exists before any page
        // opens.
        runBlocking { ConnectionChecker.registerUser() }
    }

    @After
    fun stop() = backend.stop()

    /** The settings' rate entry opens the page for the current server's connection. */
    private fun openFromSettings(): RateFeedBackActivity {
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.findViewById<android.view.View>(R.id.settings_rate)!!.performClick()
        val intent = shadowOf(settings).nextStartedActivity
        return Robolectric.buildActivity(RateFeedBackActivity::class.java, intent).setup().get()
    }

    @Test
    fun sendingTheRatingReachesTheBackendAndReturns1001() {
        val page = openFromSettings()
        page.binding!!.feedbackInput.setText("Slow at night")
        page.binding!!.submit.performClick()
        // The page finishes with 1001 at once, while the feedback request completes later, hence
        // the poll below.
        assertTrue(page.isFinishing)
        assertEquals(1001, shadowOf(page).resultCode)
        // Up to 500 rounds of 10 ms, about five seconds, draining the looper until the backend has
        // recorded a feedback.
        for (i in 0 until 500) {
            if (backend.feedbacks.isNotEmpty()) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // single() also fails if the submit sent more than one feedback.
        val sent = backend.feedbacks.single()
        assertEquals("RateConnection", sent.type)
        assertEquals("Slow at night", sent.content)
    }

    @Test
    fun closingSendsNothing() {
        val page = openFromSettings()
        page.binding!!.close.performClick()
        assertTrue(page.isFinishing)
        // A fixed 200 ms pause gives any request time to arrive before checking that none did.
        Thread.sleep(200)
        assertTrue(backend.feedbacks.isEmpty())
    }
}
