/*
 * Covers CASNativeView, which binds a native ad into a template layout. The first test goes
 * through AdManager's native loader: loadAd runs in AdManager's coroutine scope, and showAd adds a
 * CASNativeView to a container. Impressions are counted from FirebaseAnalytics' logged events. The
 * second test sets template sizes directly and checks the background, card layout and icon size
 * for each size. It then moves one renderer between two views to check that it follows the last
 * view and leaves the earlier one.
 */
package com.velvovik.sdk.nativead

import ads.AdSize
import ads.startup.AdManager
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.google.firebase.analytics.FirebaseAnalytics
import com.pack.deeply.words.R
import com.velvovik.internal.content.AdContent
import com.velvovik.internal.content.nativead.NativeAdRenderer
import com.velvovik.sdk.AdType
import java.time.Duration
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CASNativeViewTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Counts ad_impression events logged so far; tests compare it with a count taken before
     * showing.
     */
    private fun impressions() = FirebaseAnalytics.loggedEvents().count { it.first == "ad_impression" }

    @Test
    fun theLoadersNativeAdIsBoundInTheViewAndCountsItsImpressionOnce() {
        val loader = AdManager.getNativeAdLoader()
        // Idling the main looper runs the work the launched load queued there, before showAd.
        AdManager.scope.launch { loader.loadAd(8) }
        shadowOf(Looper.getMainLooper()).idle()
        val container = FrameLayout(activity).also { activity.setContentView(it) }
        val before = impressions()
        // The CASNativeView is added as the container's first child.
        loader.showAd(container, 3)
        shadowOf(Looper.getMainLooper()).idle()
        val view = container.getChildAt(0) as CASNativeView
        // The layout's children went into the renderer's container, the view's only child.
        assertEquals(1, view.childCount)
        assertEquals("Ad", view.findViewById<TextView>(R.id.ad_headline)!!.text.toString())
        assertNotNull(view.mediaView!!.background)
        assertEquals(before + 1, impressions())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(view.isSelected)
        // Binding the same renderer again must not log another impression.
        view.setNativeAd(view.renderer.nativeAd) // bound again: no second impression
        assertEquals(before + 1, impressions())
    }

    @Test
    fun theTemplateFollowsTheSizeAndAnAdMovesToTheLastViewItIsSetOn() {
        val view = CASNativeView(activity).also { activity.setContentView(it) }
        // At 320x50 the view has a white background and no card layout, and the icon width equals
        // the size's height in pixels.
        view.setAdTemplateSize(AdSize(320, 50))
        assertEquals(Color.WHITE, (view.background as ColorDrawable).color)
        assertNull(view.findViewById<View>(R.id.cas_bg_card_liner_layout))
        assertEquals(AdSize(320, 50).heightInPixels(activity), view.iconView!!.layoutParams.width)
        // At 360x640 the view has a dark background and a card layout with its own background.
        view.setAdTemplateSize(AdSize(360, 640))
        assertEquals(Color.rgb(50, 50, 50), (view.background as ColorDrawable).color)
        assertNotNull(view.findViewById<View>(R.id.cas_bg_card_liner_layout)!!.background)
        // At 300x250 the card is gone again, and a single child remains, so each size replaces the
        // template rather than adding one.
        view.setAdTemplateSize(AdSize(300, 250))
        assertNull(view.findViewById<View>(R.id.cas_bg_card_liner_layout))
        assertEquals(Color.WHITE, (view.background as ColorDrawable).color) // the MREC template is not full screen
        assertEquals(1, view.childCount)

        val ad = NativeAdRenderer(AdContent(AdType.NATIVE))
        view.setNativeAd(ad)
        assertEquals("Ad", view.headlineView!!.text.toString())
        val other = CASNativeView(activity).apply { setAdTemplateSize(AdSize(320, 50)) }
        // Setting the same renderer on a second view moves its view reference there.
        other.setNativeAd(ad)
        assertSame(other, ad.viewHolder.viewRef!!.get())
        // A new ad on the first view takes the old one off the view it moved to.
        view.setNativeAd(NativeAdRenderer(AdContent(AdType.NATIVE)))
        assertEquals("", other.headlineView!!.text.toString())
        assertNull(ad.viewHolder.viewRef)
        // Setting null unbinds the view, which leaves the renderer's nativeAd null.
        view.setNativeAd(null)
        assertNull(view.renderer.nativeAd)
    }
}
