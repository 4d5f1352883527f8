/*
 * Robolectric tests of DelegatingAdapter, which wraps a target object together with an integer
 * kind and passes calls on to that target. The kind decides which target method is reached. The
 * tests build a target for each behaviour: expiring old events in an SqlEventStore and reporting
 * the drops, clearing metrics and scheduling work for each transport context, pairing track
 * indexes with their support, turning a display refresh rate into frame timing, committing input
 * content to a view's receive-content listener, logging an interstitial impression, and passing
 * callbacks on to the target unchanged. The store's clock reads the mutable now field, so each
 * test controls time directly.
 */
package ads.interstitial

import android.content.ClipDescription
import android.content.Context
import android.hardware.display.DisplayManager
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.view.Display
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import com.google.firebase.analytics.FirebaseAnalytics
import com.velvovik.sdk.AdType
import eventstore.SqlEventStore
import inputcontent.ContentWrapper
import inputimpl.InputContentImpl
import io.appmetrica.analytics.location.impl.LastLocationReader
import metrics.DropReason
import metrics.MetricsReport
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import scheduling.MetricsUploader
import scheduling.WorkInitializer
import selection.SelectionConfig
import tracks.TrackSet
import transport.EventContext
import video.FrameTiming

@RunWith(RobolectricTestRunner::class)
class DelegatingAdapterTest {
    private val app = RuntimeEnvironment.getApplication()
    private var now = 100_000_000L
    /**
     * The store's clock is the lambda reading now, and 86,400,000 ms (one day) is the age beyond
     * which an event expires.
     */
    private val store = SqlEventStore(app, { now }, SqlEventStore.Config(86_400_000L), null)

    /**
     * Runs a single-value SQL query against the store's database and returns the result as a long.
     */
    private fun count(sql: String) = android.database.DatabaseUtils.longForQuery(store.getDatabase(), sql, null)

    @Test
    fun expiredEventsAreCountedAsDropsDeletedAndReported() {
        val db = store.getDatabase()
        // Cutoff 13,600,000: two old "cct" rows and one old "fll" row expire, the new row stays.
        for ((name, ts) in listOf("cct" to 1L, "cct" to 13_599_999L, "fll" to 5L, "cct" to 13_600_000L)) {
            db.execSQL("INSERT INTO events (transport_name, timestamp_ms) VALUES (?, ?)", arrayOf(name, ts))
        }
        // Three rows expire, and running it again finds nothing left to expire, so the count is 0.
        assertEquals(3, DelegatingAdapter(store, 4).execute())
        assertEquals(1L, count("SELECT COUNT(*) FROM events"))
        assertEquals(0, DelegatingAdapter(store, 4).execute())

        now += 5
        // Kind 3 produces a MetricsReport covering the drops recorded by the expiry passes above.
        val report = DelegatingAdapter(store, 3).execute() as MetricsReport
        val drops = report.entries.associate { it.logSource to it.drops }
        assertEquals(listOf(DropReason.MESSAGE_TOO_OLD to 2L), drops["cct"])
        assertEquals(listOf(DropReason.MESSAGE_TOO_OLD to 1L), drops["fll"])
        // The period runs from 100,000,000 to the current clock of 100,000,005.
        assertArrayEquals(longArrayOf(100_000_000L, 100_000_005L), report.period)
        assertEquals(app.packageName, report.namespace)
        assertTrue(report.totals!! > 0)
    }

    @Test
    fun clearingMetricsStampsTheUploadTimeAndSchedulingCoversEachContext() {
        store.recordDropped(4, DropReason.MESSAGE_TOO_OLD, "cct")
        now = 200_000_000L
        // Clearing with kind 5 returns null, empties the dropped-event table, and records the
        // current clock as the last upload time.
        assertEquals(null, DelegatingAdapter(MetricsUploader(store), 5).execute())
        assertEquals(0L, count("SELECT COUNT(*) FROM log_event_dropped"))
        assertEquals(now, count("SELECT last_metrics_upload_ms FROM global_log_event_state"))

        val scheduled = ArrayList<Triple<EventContext, Int, Boolean>>()
        val initializer = WorkInitializer(store) { c, attempt, force -> scheduled.add(Triple(c, attempt, force)) }
        // With no transport contexts stored, nothing is scheduled.
        DelegatingAdapter(initializer, 0).execute()
        assertTrue(scheduled.isEmpty())
        // Each row stores a backend name and a priority; the third column is left NULL.
        store.getDatabase().execSQL("INSERT INTO transport_contexts VALUES ('cct', 1, NULL), ('fll', 0, NULL)")
        DelegatingAdapter(initializer, 0).execute()
        assertEquals(listOf("cct" to 1, "fll" to 0), scheduled.map { it.first.backendName to it.first.priority })
        // Each context is scheduled with an attempt count of 1 and force set to false.
        assertTrue(scheduled.all { it.second == 1 && !it.third })
    }

    @Test
    fun trackEntriesPairEachIndexWithItsSupport() {
        val config = SelectionConfig()
        val group = TrackSet(3)
        val entries = DelegatingAdapter(config, 0).buildEntries(2, group, intArrayOf(4, 3, 0)).filterIsInstance<selection.SelectionEntry>()
        // Each track index from 0 to 2 is paired with the support value at the same position in
        // the array.
        assertEquals(listOf(0 to 4, 1 to 3, 2 to 0), entries.map { it.trackIndex to it.support })
        assertTrue(entries.all { it.rendererIndex == 2 && it.group === group && it.config === config })
        // An empty track set with an empty support array gives no entries.
        assertTrue(DelegatingAdapter(config, 0).buildEntries(0, TrackSet(0), IntArray(0)).isEmpty())
    }

    @Test
    fun refreshRateSetsTheFrameLengthOrMarksItUnset() {
        val timing = FrameTiming()
        val display = (app.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager).getDisplay(Display.DEFAULT_DISPLAY)
        shadowOf(display).setRefreshRate(60f)
        DelegatingAdapter(timing, 0).updateRefreshRate(display)
        // At 60 Hz the frame length is 1,000,000,000 / 60 = 16,666,666 ns, and the expected offset
        // of 13,333,332 ns is 80% of that, with the fraction dropped.
        assertEquals(16_666_666L, timing.frameDurationNs)
        assertEquals(13_333_332L, timing.frameOffsetNs)
        DelegatingAdapter(timing, 0).updateRefreshRate(null)
        // A null display resets both values to Long.MIN_VALUE + 1, the value the test expects for
        // "unset".
        assertEquals(-9223372036854775807L, timing.frameDurationNs)
        assertEquals(-9223372036854775807L, timing.frameOffsetNs)
    }

    @Test
    fun committedContentGoesToTheViewsListenerWithACopyOfTheExtras() {
        val edit = AppCompatEditText(app)
        var got: ContentInfoCompat? = null
        // The listener accepts image types and consumes the whole payload by returning null, so a
        // commit to this view counts as handled.
        ViewCompat.setOnReceiveContentListener(edit, arrayOf("image/*")) { _, payload -> got = payload; null }
        val uri = Uri.parse("content://media/image/7")
        val link = Uri.parse("https://example.invalid/7")
        val info = InputContentInfoCompat(uri, ClipDescription("image", arrayOf("image/png")), link)
        val extras = Bundle().apply { putString("k", "v") }
        assertTrue(DelegatingAdapter(edit, 0).commitContent(ContentWrapper(InputContentImpl(info)), 1, extras))
        // The caller's Bundle keeps only its own key, so the extra added for the listener goes
        // into a copy.
        assertEquals(setOf("k"), extras.keySet())
        assertEquals(uri, got!!.clip.getItemAt(0).uri)
        assertEquals(link, got!!.linkUri)
        // The listener sees the caller's key together with the input-content extra that is added
        // on the way.
        assertEquals(setOf("k", "androidx.core.view.extra.INPUT_CONTENT_INFO"), got!!.extras!!.keySet())
        // With no listener the input-method content is left over.
        assertFalse(DelegatingAdapter(AppCompatEditText(app), 0).commitContent(ContentWrapper(InputContentImpl(info)), 0, null))
    }

    @Test
    fun impressionIsLoggedAsInterstitialUnderItsPlacement() {
        // The controller's source label and placement decide the source and placement fields of
        // the logged event; placement 4 is expected to be logged as "setting".
        val controller = InterstitialController(3).apply { sourceLabel = "cas"; placement = 4 }
        DelegatingAdapter(controller, 0).onAdImpression(com.velvovik.internal.content.AdContent(AdType.INTERSTITIAL))
        val event = FirebaseAnalytics.loggedEvents().last { it.first == "ad_revenue" }.second
        assertEquals(listOf("cas", "inter", "setting"), listOf("source", "format", "placement").map { event.getString(it) })
    }

    @Test
    fun callbacksReachTheTargetTheirKindNames() {
        // The same event object goes through two targets of different kinds; assertSame checks
        // that each one receives it unchanged.
        val event = yads.ne2()
        val banner = yads.us1()
        DelegatingAdapter(banner, 22).invoke(event)
        assertSame(event, banner.last)
        val other = yads.pj3()
        DelegatingAdapter(other, 3).invoke(event)
        assertSame(event, other.last)

        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val fix = Location("gps").apply { latitude = 1.0 }
        shadowOf(manager).setLastKnownLocation("gps", fix)
        // The location reader returns the last known fix for its provider, which is set on the
        // shadow LocationManager just above.
        assertSame(fix, DelegatingAdapter(LastLocationReader("gps"), 7).apply(manager))
        val input = yads.f73()
        assertSame(input, DelegatingAdapter(yads.tx0(), 1).apply(input))

        val listener = object : com.applovin.shadow.okhttp3.EventListener() {}
        // The factory kind returns the wrapped listener itself for any call.
        assertSame(listener, DelegatingAdapter(listener, 0).create(object : com.applovin.shadow.okhttp3.Call {}))
        assertFalse(DelegatingAdapter(yads.nx0(), 0).a(yads.jk1()) == 0)
    }
}
