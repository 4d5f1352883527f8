/*
 * Tests for the main premium page and the simple premium page, with the yearly offer at year30off
 * and the monthly one with no offer. open starts PremiumActivity with a premium_type extra and
 * waits until pendingPair, the preselected product and offer, is set. row lays out the plan list
 * so that a view holder exists and reads one TextView from it. The tests cover catalog display, a
 * verified buy, a purchase the backend rejects, a cancelled buy, restore, and the simple page's
 * failure toasts.
 */
package com.pack.deeply.words.premium

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import app.billing.NavigationTarget
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.pack.deeply.words.R
import com.pack.deeply.words.pages.activity.PremiumActivity
import com.pack.deeply.words.pages.activity.PremiumSimpleActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The main premium page: plans from the store catalog, buy → verify, restore, cancel. */
@RunWith(RobolectricTestRunner::class)
class PremiumActivityTest : PremiumPageTestBase(
    """{"free_trial_enabled": false,
        "free_trial_sku": {"id": "uplus_7day_5${'$'}_75_sub", "name": "weekly", "price": "free7d", "offerToken": "tok-weekly-free7d"}, "products": [], "open1": [],
        "open2": [{"detail": {"id": "vip_year_a", "name": "vip-year", "price": "year30off"}},
                  {"detail": {"id": "vip_months_a", "name": "vip-months", "price": ""}}]}"""
) {

    private fun open(type: String = "home"): PremiumActivity {
        val page = Robolectric.buildActivity(PremiumActivity::class.java, Intent().putExtra("premium_type", type)).setup().get()
        waitFor { page.pendingPair != null }
        return page
    }

    private fun row(page: PremiumActivity, pos: Int, id: Int): String {
        val rv = page.binding!!.premiumPlans
        // Without a measure and layout pass the RecyclerView has no bound view holders to read.
        rv.measure(0, 0)
        rv.layout(0, 0, 1080, 1920)
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<TextView>(id)!!.text.toString()
    }

    @Test
    fun pageListsCatalogPlansWithDiscountAndPreselectsTheFirst() {
        val page = open()
        assertEquals(2, page.binding!!.premiumPlans.adapter!!.itemCount)
        assertEquals("30% OFF", row(page, 0, R.id.item_premium_discount))
        // The discounted yearly price follows from 30% off $49.99: 49.99 × 0.7 = 34.99, with the
        // full price shown as the order price.
        assertEquals("$34.99/year", row(page, 0, R.id.item_premium_price))
        assertEquals("$49.99/year", row(page, 0, R.id.item_premium_order_price))
        // The monthly plan has an empty offer, so it shows its plain price with no discount.
        assertEquals("$9.99/month", row(page, 1, R.id.item_premium_price))
        assertEquals("year30off", page.pendingPair!!.second.offerId)
        assertFalse(page.premiumViewModel.loading.value!!)
    }

    @Test
    fun purchaseSetByTestIsVerifiedPostsServerTargetAndCloses() {
        backend("tok-p")
        // The "serverlist" type makes the posted event carry NavigationTarget.SERVER, while the
        // default "home" leads to NORMAL in the restore test.
        val page = open("serverlist")
        BillingClient.nextPurchase = Purchase("""{"purchaseToken": "tok-p", "productIds": ["vip_year_a"]}""", "sig")
        page.binding!!.premiumUpgrade.performClick()
        waitFor { events.got.isNotEmpty() }
        assertEquals(NavigationTarget.SERVER, events.got.single().navigationTarget)
        assertTrue(page.isFinishing)
    }

    @Test
    fun purchaseTheBackendRejectsOnlyClearsLoading() {
        // The backend is prepared for a different token than the one queued, so verification
        // rejects the purchase.
        backend("other")
        val page = open()
        BillingClient.nextPurchase = Purchase("""{"purchaseToken": "tok-x", "productIds": ["vip_year_a"]}""", "sig")
        page.binding!!.premiumUpgrade.performClick()
        waitFor { BillingClient.owned.isNotEmpty() && page.premiumViewModel.loading.value == false }
        // Extra main-looper time lets any delayed post run before the test asserts that no event
        // came and the page stayed open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue(events.got.isEmpty())
        assertFalse(page.isFinishing)
    }

    @Test
    fun cancelledPurchaseShowsFailedAndStays() {
        val page = open()
        // With no purchase queued, the flow fails and the page shows "failed".
        page.binding!!.premiumUpgrade.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("failed", ShadowToast.getTextOfLatestToast())
        assertFalse(page.isFinishing)
        assertTrue(events.got.isEmpty())
    }

    @Test
    fun restoreWithNothingOwnedSaysSoAndWithAnActiveOneCloses() {
        val page = open()
        page.binding!!.restorePurchase.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("No purchase to restore", ShadowToast.getTextOfLatestToast())
        assertFalse(page.isFinishing)

        backend("tok-r")
        // Restore verifies the owned purchase with the backend, toasts success, posts a NORMAL
        // event and closes the page.
        BillingClient.owned += Purchase("""{"purchaseToken": "tok-r", "productIds": ["vip_months_a"]}""", "sig")
        page.binding!!.restorePurchase.performClick()
        waitFor { events.got.isNotEmpty() }
        assertEquals("Purchase restored", ShadowToast.getTextOfLatestToast())
        assertEquals(NavigationTarget.NORMAL, events.got.single().navigationTarget)
        assertTrue(page.isFinishing)
    }

    @Test
    fun simplePageCancelledSaysFailedAndRejectedNamesTheCode() {
        val page = Robolectric.buildActivity(PremiumSimpleActivity::class.java).setup().get()
        waitFor { page.savedPair != null }
        page.binding!!.btPay.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("failed", ShadowToast.getTextOfLatestToast())

        backend("other")
        BillingClient.nextPurchase = Purchase("""{"purchaseToken": "tok-s", "productIds": ["uplus_7day_5${'$'}_75_sub"]}""", "sig")
        page.binding!!.btPay.performClick()
        // A purchase the backend rejects shows a toast naming the failure code instead of the
        // generic "failed".
        waitFor { ShadowToast.getTextOfLatestToast() == "Purchase failed: 6" }
        assertTrue(events.got.isEmpty())
    }
}
