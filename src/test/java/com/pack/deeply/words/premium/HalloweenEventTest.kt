/*
 * Robolectric tests for the Halloween offer page, which reads its offers from the ad config's
 * bundled list rather than from a pushed countdown. setUp installs a Sku config with two offers
 * and clears the global billing state. It also points prefs at a fresh local backend and registers
 * a PayEvent collector on the default EventBus. tearDown unregisters that collector and stops the
 * server. open stores a countdown deadline and waits for both rows before each test checks the
 * display, selection, an unpaid claim, a verified claim, or the case with no countdown.
 */
package com.pack.deeply.words.premium

import ad.data.AdConfigHolder
import ad.data.Sku
import android.os.Looper
import app.AppContext
import app.premium.PayInfoAdapter
import app.tasks3.BillingManager
import backend.BackendServer
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.pack.deeply.words.pages.activity.HalloweenEventActivity
import event.PayEvent
import java.time.Duration
import kotlinx.serialization.json.Json
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HalloweenEventTest {
    private val skuJson = """{"free_trial_enabled": false, "products": [], "open1": [],
        "free_trial_sku": {"id": "uplus_7day_5${'$'}_75_sub", "name": "weekly", "price": "free7d", "offerToken": "tok-weekly-free7d"},
        "open2": [{"detail": {"id": "vip_year_a", "name": "vip-year", "price": "year30off"}},
                  {"detail": {"id": "vip_months_a", "name": "vip-months", "price": "month50off"}}]}"""

    /**
     * Collects every PayEvent the page posts. It is registered in setUp and unregistered in
     * tearDown so that it never receives events from other tests.
     */
    class Events {
        val got = mutableListOf<PayEvent>()
        @Subscribe
        fun onPay(e: PayEvent) { got += e }
    }

    private val events = Events()
    private val server = BackendServer(0)

    @Before
    fun setUp() {
        AdConfigHolder.loaded = AdConfigHolder.Loaded(null, Json.decodeFromString(Sku.serializer(), skuJson))
        // BillingClient and BillingManager keep static state across tests, so owned purchases, the
        // queued purchase and cached products are reset here; otherwise one test's purchase would
        // leak into the next.
        BillingClient.owned.clear()
        BillingClient.nextPurchase = null
        BillingManager.pendingProducts = emptyList()
        AppContext.prefs().putString("http_domain", server.baseUrl())
        AppContext.prefs().putString("user_id", "u1")
        EventBus.getDefault().register(events)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(events)
        server.stop()
    }

    private fun open(): HalloweenEventActivity {
        // The deadline is now plus 3,725,000 ms (1 h 02 min 05 s), which gives a countdown
        // beginning "010".
        AppContext.prefs().putString("count_down_info", """{"etc": ${System.currentTimeMillis() + 3_725_000L}}""")
        val activity = Robolectric.buildActivity(HalloweenEventActivity::class.java).setup().get()
        waitFor { activity.binding!!.productList.adapter?.itemCount == 2 }
        return activity
    }

    @Test
    fun listsTheBundledOffersWithDiscountHintAndCountdown() {
        val b = open().binding!!
        assertEquals("50%", b.discountNumTitle.text.toString())
        // The selected yearly offer: hint from its first phase's period and last phase's price.
        assertTrue(b.currProductDes.text.contains("$49.99"))
        // The yearly offer is selected by default, so the claim button names its 30%.
        assertEquals("Claim 30% discount", b.claimDiscount.text.toString())
        val digits = listOf(b.tv01, b.tv02, b.tv03, b.tv04, b.tv05, b.tv06).joinToString("") { it.text }
        assertTrue(digits, digits.startsWith("010"))

        // Picking the monthly row moves the hint and the claim text to it.
        val row = b.productList.findViewHolderForAdapterPosition(1)!!.itemView
        // Selecting row 1 must update both the adapter's selectedPosition and the claim text to
        // the monthly 50%.
        row.performClick()
        assertEquals(1, (b.productList.adapter as PayInfoAdapter).selectedPosition)
        assertEquals("Claim 50% discount", b.claimDiscount.text.toString())
    }

    @Test
    fun claimEndsUnpaidInTheStandInAndThePageStays() {
        val activity = open()
        activity.binding!!.claimDiscount.performClick()
        // The preselected yearly product is the one handed to billing; with no purchase queued,
        // the attempt ends with processing false and no event.
        waitFor { BillingManager.lookupKey == "vip_year_a" && BillingManager.processing.value == false }
        assertFalse(activity.isFinishing)
        assertTrue(events.got.isEmpty())
    }

    @Test
    fun purchaseSetByTestIsVerifiedClearsTheOfferAndCloses() {
        val activity = open()
        // The token is marked paid for vip_year_a and "u1" until a day ahead, so the page's
        // verification of the queued purchase succeeds.
        server.markPaid("tok-h1", "vip_year_a", "u1", System.currentTimeMillis() + 86_400_000L)
        BillingClient.nextPurchase = Purchase(
            """{"orderId": "GPA.2", "purchaseToken": "tok-h1", "productIds": ["vip_year_a"], "purchaseTime": 1}""", "sig"
        )
        activity.binding!!.claimDiscount.performClick()
        waitFor { activity.isFinishing }
        // One report of the purchase (MainActivity opens one success page for it).
        assertEquals(1, events.got.size)
        assertEquals("", AppContext.prefs().getString("count_down_info", "x"))
    }

    @Test
    fun withoutStoredCountdownNoTimerRunsAndBackLeaves() {
        // A blank countdown value must leave the timer unstarted and the first digit empty, while
        // back still closes the page.
        AppContext.prefs().putString("count_down_info", "")
        val activity = Robolectric.buildActivity(HalloweenEventActivity::class.java).setup().get()
        assertFalse(activity.countdownTimer!!.isStarted)
        assertEquals("", activity.binding!!.tv01.text.toString())
        activity.binding!!.pageBack.performClick()
        assertTrue(activity.isFinishing)
    }
}
