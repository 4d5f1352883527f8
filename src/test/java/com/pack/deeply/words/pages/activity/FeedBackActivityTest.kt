package com.pack.deeply.words.pages.activity

import android.app.Activity
import com.pack.deeply.words.premium.loopbackBackend
import android.content.Intent
import android.net.Uri
import android.os.Looper
import app.AppContext
import app.billing2.ConnectionChecker
import backend.BackendServer
import com.pack.deeply.words.R
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream

@RunWith(RobolectricTestRunner::class)
class FeedBackActivityTest {
    private lateinit var backend: BackendServer

    @Before
    fun start() {
        // The backend must be running before registerUser, which registers this device with it.
        backend = loopbackBackend()
        runBlocking { ConnectionChecker.registerUser() }
    }

    @After
    fun stop() = backend.stop()

    @Test
    fun feedbackWithTextAndOneImageReachesTheBackend() {
        val activity = Robolectric.buildActivity(FeedBackActivity::class.java).setup().get()
        val b = activity.binding!!
        b.feedEmail.setText("me@example.org")
        b.feedComments.setText("Servers drop at night")
        assertTrue(b.feedSubmit.isEnabled)

        // The "+" tile opens the photo picker; one picture comes back.
        activity.listAdapter.onItemClick!!(0, false)
        val picker = shadowOf(activity).nextStartedActivityForResult
        val picture = Uri.parse("content://media/picker/0/1")
        // No provider serves this content URI here, so the shadow resolver hands out these four
        // bytes when the activity opens it. The same bytes are asserted at the backend.
        shadowOf(activity.contentResolver).registerInputStreamSupplier(picture) { ByteArrayInputStream(byteArrayOf(1, 2, 3, 4)) }
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(picture))
        // The list held the "+" tile, and one returned picture brings it to 2 items.
        assertEquals(2, activity.listAdapter.itemCount)

        b.feedSubmit.performClick()
        // Waits up to 1000 rounds of idling plus 10 ms sleeps for the upload to finish. The loop
        // stops early once the activity is finishing.
        for (i in 0 until 1000) {
            if (activity.isFinishing) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        val sent = backend.feedbacks.single()
        assertEquals("Servers drop at night", sent.content)
        assertEquals("me@example.org", sent.email)
        assertArrayEquals(byteArrayOf(1, 2, 3, 4), sent.images.single())
        assertEquals(activity.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun emptyFeedbackIsRefused() {
        val activity = Robolectric.buildActivity(FeedBackActivity::class.java).setup().get()
        val b = activity.binding!!
        // An empty form starts with submit disabled, and comments alone keep it disabled. A click
        // then shows the next_preparation toast and sends nothing.
        assertFalse(b.feedSubmit.isEnabled)
        b.feedComments.setText("Only text")
        assertFalse(b.feedSubmit.isEnabled)
        b.feedSubmit.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(R.string.next_preparation), ShadowToast.getTextOfLatestToast())
        assertTrue(backend.feedbacks.isEmpty())
        assertFalse(activity.isFinishing)
    }
}
