/*
 * Robolectric tests of AdManager's banner pool. A load adds at most one ad to the pool and reports
 * EmptyResult, and a load made while an ad is already pooled reports success without adding
 * another. ServerActivity takes the pooled banner for its container, which empties the pool and
 * logs an "ad_revenue" event. A paid period refuses the load. Setup points the IP lookup at a port
 * that is closed and empties the pool; teardown restores the feature flag and the ad switch.
 */
package ads.interstitial

import ads.startup.AdManager
import ads.startup.AdResultError
import ads.startup.EmptyResult
import android.os.Looper
import android.widget.TextView
import app.AppContext
import app.pages.FeatureFlags
import banner.BannerAdView
import com.google.firebase.analytics.FirebaseAnalytics
import com.pack.deeply.words.pages.activity.ServerActivity
import kotlinx.coroutines.launch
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
class BannerPoolTest {
    @Before
    fun setUp() {
        // The fill label's public-IP lookup goes to a closed loopback port.
        AppContext.prefs().putString("ip_lookup_urls", "http://127.0.0.1:1/ip")
        // The pool is shared across tests, so it is emptied to keep a banner from an earlier test
        // out of the counts.
        AdManager.adPool().ads.clear()
    }

    @After
    fun reset() {
        FeatureFlags.connected = false
        AdManager.isEnabled = true
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun connectedServerScreenShowsThePooledBannerAndLogsItsImpression() {
        FeatureFlags.connected = true
        // A device starts the manifest's androidx.startup provider (and so ProcessLifecycleOwner) with
        // the process; Robolectric creates providers only on request.
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java, "com.pack.deeply.words.androidx-startup")
        val activity = Robolectric.buildActivity(ServerActivity::class.java).setup().get()
        idle()
        // The pooled banner is expected as the container's first child, with its text label as the
        // banner's first child.
        val banner = activity.binding!!.bannerContainer.getChildAt(0) as BannerAdView
        assertEquals("Ad", (banner.getChildAt(0) as TextView).text.toString())
        // Each pooled ad shows once: the pool is empty again.
        assertTrue(AdManager.adPool().ads.isEmpty())
        // The last "ad_revenue" event is the one logged for this banner's impression.
        val impression = FirebaseAnalytics.loggedEvents().last { it.first == "ad_revenue" }.second
        assertEquals("banner", impression.getString("format"))
        assertEquals("other", impression.getString("placement"))
    }

    @Test
    fun aPooledAdAnswersAtOnceAndAdsOffRefuseTheLoad() {
        val pool = AdManager.adPool()
        var result: Any? = null
        AdManager.scope.launch { result = pool.loadAd(7) }
        idle()
        // The first load fills the pool with exactly one ad.
        assertEquals(EmptyResult, result)
        assertEquals(1, pool.ads.size)
        AdManager.scope.launch { result = pool.loadAd(7) }
        idle()
        // A second load while an ad is pooled still succeeds, but the pool stays at one ad.
        assertEquals(EmptyResult, result)
        assertEquals(1, pool.ads.size)

        pool.ads.clear()
        // A paid period ending one hour from now; the pool is emptied first so that the load has
        // to go through the conditions check.
        AppContext.prefs().putLong("vip_expiration_time", System.currentTimeMillis() + 3_600_000)
        AdManager.scope.launch { result = pool.loadAd(7) }
        idle()
        assertEquals("conditions limit", (result as AdResultError).message)
    }
}
