/*
 * Robolectric tests for the discount redemption page that the home tab's upgrade button opens.
 * openFromHome stores a backend URL, a user id, a VIP expiry of 0 and a pushed countdown JSON in
 * prefs, then starts MainActivity and taps upgrade. It captures the intent that tap starts, builds
 * the page from that intent and waits until two offer rows are bound. Each test then checks one
 * outcome: the rendered offers, a claim that ends without payment, a claim with a purchase the
 * local backend has marked paid, or an intent with no data.
 */
package com.pack.deeply.words.premium

import android.content.Intent
import app.AppContext
import app.billing3.HomeFragment
import app.premium.PriceAdapter
import app.tasks3.BillingManager
import backend.BackendServer
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.pack.deeply.words.pages.activity.DiscountRedemptionActivity
import com.pack.deeply.words.pages.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DiscountRedemptionTest : PremiumPageTestBase("""{"free_trial_enabled": false, "products": [], "open1": [], "open2": [],
    "free_trial_sku": {"id": "uplus_7day_5${'$'}_75_sub", "name": "weekly", "price": "free7d", "offerToken": "tok-weekly-free7d"}}""") {
    private val server = BackendServer(0)
    /**
     * The deadline is now plus 3,725,000 ms, which is 1 h 02 min 05 s, so the six countdown digits
     * begin "010". Of the three pushed ids, only the first two appear in the catalog, so the list
     * settles at two rows.
     */
    private val info = """{"etc": ${System.currentTimeMillis() + 3_725_000L}, "push": [
        {"id": "vip_year_a", "plan": "vip-year", "offer": "year30off", "period": "year"},
        {"id": "vip_months_a", "plan": "vip-months", "offer": "month50off", "period": "month", "select": true},
        {"id": "no_such_product", "plan": "x", "offer": "y"}]}"""

    @After
    fun stopServer() {
        server.stop()
    }

    /** The discount the home tab's countdown bar counts down opens on its upgrade tap. */
    private fun openFromHome(): DiscountRedemptionActivity {
        AppContext.prefs().putString("http_domain", server.baseUrl())
        AppContext.prefs().putString("user_id", "u1")
        // An expiry of 0 is already past, so the user counts as non-VIP and home shows the
        // countdown upgrade path.
        AppContext.prefs().putLong("vip_expiration_time", 0L)
        // As a pushed DiscountEvent stores it.
        AppContext.prefs().putString("count_down_info", info)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        // The fragment exposes its binding untyped, so it is cast to reach the button.
        home.binding!!.let { (it as databinding.HomeBinding).btnUpgrade.performClick() }
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(DiscountRedemptionActivity::class.java.name, intent.component!!.className)
        // Products the home tab cached would be used as they are; the page queries its own.
        BillingManager.pendingProducts = emptyList()
        val page = Robolectric.buildActivity(DiscountRedemptionActivity::class.java, intent).setup().get()
        // The wait is for two rows, not three, because the pushed id with no store product gets no
        // row.
        waitFor { page.binding!!.productList.adapter?.itemCount == 2 }
        return page
    }

    @Test
    fun listsThePushedOffersTheStoreHasWithCountdownAndPreselectedRow() {
        val b = openFromHome().binding!!
        assertEquals("50%", b.discountNumTitle.text.toString())
        // The row marked select (monthly) is picked: first phase's period, last phase's price.
        assertEquals(1, (b.productList.adapter as PriceAdapter).selectedIndex)
        assertEquals("After the first month, $9.99", b.currProductDes.text.toString())
        val digits = listOf(b.tv01, b.tv02, b.tv03, b.tv04, b.tv05, b.tv06).joinToString("") { it.text }
        // The digits are hours, minutes and seconds; 01:02:05 minus the little time already
        // elapsed still starts with "010".
        assertTrue(digits, digits.startsWith("010"))
        // Tapping row 0, the yearly offer, must move the description to that offer's first-year
        // wording and price.
        b.productList.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("After the first year, $49.99", b.currProductDes.text.toString())
    }

    @Test
    fun claimEndsUnpaidInTheStandInAndThePageStays() {
        val page = openFromHome()
        page.binding!!.claimDiscount.performClick()
        // With no purchase queued, the billing flow ends unpaid; waiting for the monthly key plus
        // processing back at false marks the end of the attempt.
        waitFor { BillingManager.lookupKey == "vip_months_a" && BillingManager.processing.value == false }
        assertFalse(page.isFinishing)
        assertTrue(events.got.isEmpty())
    }

    @Test
    fun purchaseSetByTestIsVerifiedByThePageClearsTheCountdownAndCloses() {
        val page = openFromHome()
        // The token is registered as paid for the monthly product and user "u1" until one day
        // (86,400,000 ms) ahead, and the same token is queued as the next purchase, so
        // verification passes.
        server.markPaid("tok-d1", "vip_months_a", "u1", System.currentTimeMillis() + 86_400_000L)
        BillingClient.nextPurchase = Purchase("""{"purchaseToken": "tok-d1", "productIds": ["vip_months_a"]}""", "sig")
        page.binding!!.claimDiscount.performClick()
        waitFor { page.isFinishing }
        assertTrue(events.got.isNotEmpty())
        // The default "x" tells a missing key apart from the blank value the page writes once the
        // discount is redeemed.
        assertEquals("", AppContext.prefs().getString("count_down_info", "x"))
    }

    @Test
    fun withoutConsoleDataThePageCloses() {
        // A bare Intent carries none of the offer data, so the page finishes during setup.
        val page = Robolectric.buildActivity(DiscountRedemptionActivity::class.java, Intent()).setup().get()
        assertTrue(page.isFinishing)
    }
}
