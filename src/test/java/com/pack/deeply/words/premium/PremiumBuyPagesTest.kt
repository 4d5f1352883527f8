/*
 * Drives PremiumBuyActivity under Robolectric with a remote-config sku section decoded from
 * skuJson and no purchase queued in billing. setUp has to run before the activity is built,
 * because it installs that config and clears BillingClient's static owned set and queued purchase.
 * The test then steps the main looper until the page has its price pair. It clicks upgrade and
 * checks the failure toast, the key passed to BillingManager, the processing flag and that the
 * loading overlay goes away.
 */
package com.pack.deeply.words.premium

import ad.data.AdConfigHolder
import ad.data.Sku
import android.os.Looper
import android.view.View
import app.tasks3.BillingManager
import com.android.billingclient.api.BillingClient
import com.pack.deeply.words.pages.activity.PremiumBuyActivity
import java.time.Duration
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The premium pages brought in after the first three: buy, paywall, cold start, popups. */
@RunWith(RobolectricTestRunner::class)
class PremiumBuyPagesTest {
    /**
     * The ${'$'} puts a literal dollar sign inside the raw string, where a bare $ would begin a
     * template.
     */
    private val skuJson = """{"free_trial_enabled": true,
        "free_trial_sku": {"id": "uplus_7day_5${'$'}_75_sub", "name": "weekly", "price": "free7d", "offerToken": "tok-weekly-free7d"},
        "products": [], "open1": [],
        "open2": [{"detail": {"id": "vip_year_a", "name": "vip-year", "price": "year30off"}},
                  {"detail": {"id": "vip_months_a", "name": "vip-months", "price": "month50off"}}]}"""

    @Before
    fun setUp() {
        AdConfigHolder.loaded = AdConfigHolder.Loaded(null, Json.decodeFromString(Sku.serializer(), skuJson))
        // Billing state is static and outlives a single test, so earlier owned purchases and any
        // queued purchase are cleared here.
        BillingClient.owned.clear()
        BillingClient.nextPurchase = null
    }

    @Test
    fun premiumBuyPricesItsPlanAndAnUnpaidUpgradeShowsFailureAndOverlayEnds() {
        val page = Robolectric.buildActivity(PremiumBuyActivity::class.java).setup().get()
        val b = page.binding!!
        assertEquals(View.VISIBLE, b.lottieLl.visibility)
        // waitFor steps the looper 20 ms at a time for up to 300 steps and throws AssertionError
        // if the pair never arrives.
        waitFor { page.pendingPair != null }
        assertEquals("$34.99 / year", b.premiumPrice.text.toString())
        b.premiumUpgrade.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("failed", ShadowToast.getTextOfLatestToast())
        // The key handed to billing is the id of the first open2 entry in skuJson.
        assertEquals("vip_year_a", BillingManager.lookupKey)
        assertFalse(page.viewModel.processing.value!!)
        // Eleven seconds of looper time are enough for the overlay to be hidden even though the
        // purchase failed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        assertEquals(View.GONE, b.lottieLl.visibility)
    }
}
