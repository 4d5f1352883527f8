/*
 * Robolectric tests of CallbackDispatcher, which wraps a target together with an integer kind and
 * passes each call on to the target's handler for that kind. The tests make calls as the platform
 * or a library would: scoring a codec, setting up tabs, applying window insets, collecting timed
 * cues, mapping playback items, and handling activity results for picked images, MineActivity, the
 * email code page and HomeFragment. Pages are built with Robolectric, and the main looper is
 * drained wherever the handler posts work.
 */
package app.activity.actions

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat
import androidx.media3.common.b_2
import app.billing3.HomeFragment
import app.billing3.MineFragment
import codecs.CodecCandidate
import com.google.firebase.analytics.FirebaseAnalytics
import com.pack.deeply.words.pages.activity.FeedBackActivity
import com.pack.deeply.words.pages.activity.MineActivity
import com.pack.deeply.words.pages.activity.PremiumBuyActivity
import com.pack.deeply.words.pages.activity.SendEmailCodeActivity
import com.pack.deeply.words.pages.activity.ServerActivity
import cue.TextCue
import cues.TimedCollector
import cues.TimedEntry
import cues.TimedResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** CallbackDispatcher's kinds, called as their callers call them. */
@RunWith(RobolectricTestRunner::class)
class CallbackDispatcherTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun scoresCodecsByMimeTypeOrDolbyVisionFallbackAndSupport() {
        // A dispatcher built for a Dolby Vision format scores candidate codecs.
        val dolby = CallbackDispatcher(b_2("video/dolby-vision", "dvhe.05.06"), 0)
        // An HEVC decoder that lists Dolby Vision support scores 1; an AVC decoder, or an HEVC
        // decoder without that support, scores 0.
        assertEquals(1, dolby.matches(CodecCandidate("video/hevc", setOf("video/dolby-vision"))))
        assertEquals(0, dolby.matches(CodecCandidate("video/avc", setOf("video/dolby-vision"))))
        assertEquals(0, dolby.matches(CodecCandidate("video/hevc", setOf("video/hevc"))))
    }

    @Test
    fun serverTabGetsItsTitleAndOnlyTheFirstIsSelected() {
        val activity = Robolectric.buildActivity(ServerActivity::class.java).setup().get()
        idle()
        val tabs = activity.binding!!.serverTab
        val first = tabs.newTab()
        val second = tabs.newTab()
        val dispatcher = CallbackDispatcher(activity, 6)
        // Tab 0 is set up as selected and tab 1 as not, so their text colours differ.
        dispatcher.onConfigureTab(first, 0)
        dispatcher.onConfigureTab(second, 1)
        assertEquals("Location", (first.customView as AppCompatTextView).text.toString())
        assertEquals("Video", (second.customView as AppCompatTextView).text.toString())
        assertNotSame((first.customView as AppCompatTextView).currentTextColor, (second.customView as AppCompatTextView).currentTextColor)
    }

    @Test
    fun premiumBuyInsetsGiveTopBarMarginAndBottomPadding() {
        val page = Robolectric.buildActivity(PremiumBuyActivity::class.java).setup().get()
        val root = page.binding!!.root
        val insets = WindowInsetsCompat.Builder()
            .setInsets(WindowInsetsCompat.Type.statusBars(), Insets.of(0, 40, 0, 0))
            .setInsets(WindowInsetsCompat.Type.navigationBars(), Insets.of(0, 0, 0, 30)).build()
        // A status bar of 40 px and a navigation bar of 30 px should end up as the top bar's top
        // margin and the root's bottom padding.
        val out = CallbackDispatcher(page, 2).onApplyWindowInsets(root, insets)
        assertEquals(40, (page.binding!!.topBar.layoutParams as ViewGroup.MarginLayoutParams).topMargin)
        assertEquals(30, root.paddingBottom)
        // The insets are passed back unchanged, so they are not consumed.
        assertEquals(insets, out)
    }

    @Test
    fun cuesAreAllKeptButEmittedFromTheThresholdOn() {
        val emitted = ArrayList<TimedResult>()
        // The threshold is 1,000: every entry is stored, but only entries at or after that time
        // reach the callback.
        val collector = TimedCollector(1_000L) { emitted.add(it) }
        val dispatcher = CallbackDispatcher(collector, 12)
        dispatcher.accept(TimedEntry(500L, listOf(TextCue("a", -1f, -1f, -1f, "")), 200L))
        dispatcher.accept(TimedEntry(1_500L, listOf(TextCue("b", -1f, -1f, -1f, "")), 200L))
        assertEquals(listOf(500L, 1_500L), collector.entries.map { it.time })
        // The entry at 500 is kept and not emitted; the entry at 1,500 is both kept and emitted.
        assertEquals(listOf(1_500L), emitted.map { it.time })
        // The mapper kinds pass the value through.
        val item = object : playback.PlaybackItem {}
        assertEquals(item, CallbackDispatcher(object : playback.PlaybackOwner {}, 8).apply(item))
    }

    @Test
    fun pickedImagesAreCopiedAndShownBeforeTheAddTile() {
        val activity = Robolectric.buildActivity(FeedBackActivity::class.java).setup().get()
        val picked = (1..2).map { i -> File(activity.filesDir, "pick$i.jpg").apply { writeText("img$i") } }
        // Two files stand in for picked images; their contents are checked after the copy.
        CallbackDispatcher(activity, 0).onActivityResult(picked.map { Uri.fromFile(it) })
        // The two copied images come first and the "+" add tile comes last, giving three paths and
        // three adapter items.
        assertEquals(3, activity.imagePaths.size)
        assertEquals(listOf("img1", "img2"), activity.imagePaths.take(2).map { File(it).readText() })
        assertEquals("+", activity.imagePaths[2])
        assertEquals(3, activity.listAdapter.itemCount)
    }

    @Test
    fun resultKindsRefreshMineSubmitCodeAndReportHomePermission() {
        val mine = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        val before = mine.supportFragmentManager.fragments.filterIsInstance<MineFragment>().single()
        CallbackDispatcher(mine, 1).onActivityResult(ActivityResult(Activity.RESULT_OK, null))
        idle()
        // RESULT_OK leaves the existing MineFragment in place, while result code 1007 swaps in a
        // new one.
        assertTrue(before === mine.supportFragmentManager.fragments.filterIsInstance<MineFragment>().single())
        CallbackDispatcher(mine, 1).onActivityResult(ActivityResult(1007, null))
        idle()
        assertNotSame(before, mine.supportFragmentManager.fragments.filterIsInstance<MineFragment>().single())

        val email = Robolectric.buildActivity(SendEmailCodeActivity::class.java).setup().get()
        email.email = "a@b.c"
        CallbackDispatcher(email, 5).onActivityResult(ActivityResult(1007, null))
        // With an email set but no code and no data, the page stays open.
        assertTrue(!email.isFinishing)
        email.code = "123456"
        CallbackDispatcher(email, 5).onActivityResult(ActivityResult(1007, Intent()))
        // Once a code is set and data is given, the page finishes with result 1007 and returns the
        // code as the "code" extra.
        assertTrue(email.isFinishing)
        assertEquals(1007, shadowOf(email).resultCode)
        assertEquals("123456", shadowOf(email).resultIntent.getStringExtra("code"))

        // A cancelled result in HomeFragment logs a "per_fail" event from "home" and a
        // "start_failed" event with the reason "no perm".
        CallbackDispatcher(HomeFragment(), 7).onActivityResult(ActivityResult(Activity.RESULT_CANCELED, null))
        val fail = FirebaseAnalytics.loggedEvents().last { it.first == "per_fail" }.second
        assertEquals("home", fail.getString("from"))
        assertEquals("no perm", FirebaseAnalytics.loggedEvents().last { it.first == "start_failed" }.second.getString("reason"))
    }
}
