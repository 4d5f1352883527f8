/*
 * Robolectric tests of NativeAdActivity with ads loaded through AdManager's native loader. With an
 * ad loaded, the page puts the native view in its container, counts down one second at a time
 * after a short initial wait, and then shows a close icon that finishes the page. With ads off,
 * the load is refused with "conditions limit" and the page finishes as soon as it is created.
 * Shared AdManager state is reset after each test.
 */
package ads

import ads.startup.AdManager
import ads.startup.AdResult
import ads.startup.AdResultError
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.pack.deeply.words.R
import com.pack.deeply.words.pages.activity.NativeAdActivity
import com.velvovik.sdk.nativead.CASNativeView
import java.time.Duration
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NativeAdActivityTest {
    @After
    fun reset() {
        AdManager.isEnabled = true
    }

    private fun load(): AdResult? {
        var result: AdResult? = null
        // loadAd(8) runs on AdManager.scope; draining the main looper lets it complete before the
        // result is read.
        AdManager.scope.launch { result = AdManager.getNativeAdLoader().loadAd(8) }
        shadowOf(Looper.getMainLooper()).idle()
        return result
    }

    @Test
    fun showsTheNativeAdCountsDownAndCloses() {
        load()
        val activity = Robolectric.buildActivity(NativeAdActivity::class.java).setup().get()
        val binding = activity.binding!!
        // The loaded ad's view is expected as the container's first child.
        val ad = binding.adContainer.getChildAt(0) as CASNativeView
        assertEquals("Ad", ad.findViewById<TextView>(R.id.ad_headline)!!.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) // nativeAdCountdownCoroutine waits first
        // The label is read three times, one second of looper time apart, so the sequence shows
        // the countdown falling by one each second.
        val counts = (0 until 3).map {
            binding.countDownTv.text.toString().also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
        }
        assertEquals(listOf("3 s", "2 s", "1 s"), counts)
        // The close icon appears only once the countdown has ended.
        assertEquals(View.VISIBLE, binding.closeIv.visibility)
        binding.closeIv.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withAdsOffNothingLoadsAndThePageCloses() {
        AdManager.getNativeAdLoader().loadedAds.clear() // the launch preload may have filled it
        AdManager.isEnabled = false
        // The refused load shows that the switch is checked at load time, not only at show time.
        assertEquals("conditions limit", (load() as AdResultError).message)
        val activity = Robolectric.buildActivity(NativeAdActivity::class.java).setup().get()
        assertTrue(activity.isFinishing)
    }
}
