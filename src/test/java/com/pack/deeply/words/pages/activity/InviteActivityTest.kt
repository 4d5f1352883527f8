/*
 * Checks InviteActivity after this device registers with the loopback backend. The first intro
 * text must colour exactly two phrases, the share button must open a chooser carrying the user's
 * invite code, and back must close the page. The expected code comes from the backend's own record
 * for the stored user_id.
 */
package com.pack.deeply.words.pages.activity

import android.content.Intent
import com.pack.deeply.words.premium.loopbackBackend
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import app.AppContext
import app.billing2.ConnectionChecker
import backend.BackendServer
import com.pack.deeply.words.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InviteActivityTest {
    @Test
    fun invitePageMarksItsPhrasesAndSharesTheUsersCode() {
        val backend = loopbackBackend()
        runBlocking { ConnectionChecker.registerUser() }
        val code = backend.users[AppContext.prefs().getString("user_id", "")]!!.inviteCode

        val activity = Robolectric.buildActivity(InviteActivity::class.java).setup().get()
        val text = activity.binding!!.inviteContent1.text as Spanned
        val spans = text.getSpans(0, text.length, ForegroundColorSpan::class.java)
        assertEquals(listOf(activity.getString(R.string.invite_c1_c1), activity.getString(R.string.invite_c1_c2)),
            spans.map { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) })

        // Two clicks in a row must start only one chooser. The queue is empty after the first
        // nextStartedActivity is taken.
        activity.binding!!.btSure.performClick()
        activity.binding!!.btSure.performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertTrue(shadowOf(activity).nextStartedActivity == null)
        // The chooser wraps the send intent in EXTRA_INTENT, and that intent's text must contain
        // the code.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains(code))

        activity.binding!!.inviteBack.performClick()
        assertTrue(activity.isFinishing)
        backend.stop()
    }
}
