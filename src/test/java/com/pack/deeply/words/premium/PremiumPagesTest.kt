/*
 * Runs the premium gate pages under Robolectric on top of PremiumPageTestBase. That base installs
 * the sku JSON passed to its constructor, clears billing and collects posted PayEvents in events.
 * Each test opens a page, waits on the main looper until its prices are loaded, then clicks a
 * button. It checks toasts, started activities, logged FirebaseAnalytics events and PayEvents. For
 * purchases to verify, backend is called with the token to accept, and BillingClient.nextPurchase
 * is set before the pay click.
 */
package com.pack.deeply.words.premium

import android.content.Intent
import app.billing2.PaymentManager
import app.tasks3.BillingManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.google.firebase.analytics.FirebaseAnalytics
import com.pack.deeply.words.pages.activity.PremiumActivity
import com.pack.deeply.words.pages.activity.PremiumFor4kActivity
import com.pack.deeply.words.pages.activity.PremiumSimpleActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PremiumPagesTest : PremiumPageTestBase(
    """{"free_trial_enabled": true,
        "free_trial_sku": {"id": "uplus_7day_5${'$'}_75_sub", "name": "weekly", "price": "free7d", "offerToken": "tok-weekly-free7d"},
        "products": [],
        "open1": [],
        "open2": [{"detail": {"id": "vip_year_a", "name": "vip-year", "price": "year30off"}},
                  {"detail": {"id": "vip_months_a", "name": "vip-months", "price": "month50off"}}]}"""
) {

    /**
     * Opens the simple page with premium_type smarthop and returns its controller only once
     * savedPair is set, so callers can still drive the lifecycle afterwards.
     */
    private fun simple(home: Boolean = false) = Robolectric.buildActivity(
        PremiumSimpleActivity::class.java,
        Intent().putExtra("premium_type", "smarthop").putExtra("is_home_premium", home)
    ).setup().also { c -> waitFor { c.get().savedPair != null } }

    private fun openSimple(home: Boolean = false) = simple(home).get()

    @Test
    fun simplePageShowsTheCatalogsBestDiscount() {
        val activity = openSimple()
        // The skip label is filled after the prices load, so the test waits for non-empty text
        // before comparing it.
        waitFor { activity.binding!!.skipBtn.text.isNotEmpty() }
        assertEquals("Skip trial, get Premium with 50% off", activity.binding!!.skipBtn.text.toString())
    }

    @Test
    fun for4kPageShowsPriceAndPeriodThenBuyEndsUnpaid() {
        val activity = Robolectric.buildActivity(PremiumFor4kActivity::class.java).setup().get()
        val b = activity.binding!!
        waitFor { b.itemPremiumPrice.text.isNotEmpty() }
        // The page shows the price in itemPremiumPrice and the period in itemPremiumOrderPrice.
        assertEquals("$4.99", b.itemPremiumPrice.text.toString())
        assertEquals("7 days", b.itemPremiumOrderPrice.text.toString())
        // The free-trial period and currency no longer land in the IP cache.
        assertNull(PaymentManager.ipv4)
        assertEquals("$", PaymentManager.currency)

        b.premiumUpgrade.performClick()
        // This holds once billing has stopped processing and a lookup key was set, meaning the
        // flow ran and ended without a purchase. The page stays open and no PayEvent is posted.
        waitFor { BillingManager.processing.value == false && BillingManager.lookupKey.isNotEmpty() }
        assertFalse(activity.isFinishing)
        assertTrue(events.got.isEmpty())
    }

    @Test
    fun purchaseSetByTestIsVerifiedPostsOnePayEventAndTheGateClosesOnReturn() {
        // Only tok-1 is answered as a valid purchase.
        backend("tok-1")
        val controller = simple()
        val activity = controller.get()
        // The purchase is queued before the click so that the billing flow returns it, and its
        // purchaseToken matches the token the backend accepts.
        BillingClient.nextPurchase = Purchase(
            """{"orderId": "GPA.1", "purchaseToken": "tok-1", "productIds": ["uplus_7day_5${'$'}_75_sub"], "purchaseTime": 1}""", "sig"
        )
        activity.binding!!.btPay.performClick()
        waitFor { events.got.isNotEmpty() }
        // The one success page is MainActivity's, on the PayEvent: the gate opens none of its own.
        assertEquals(1, events.got.size)
        assertNull(shadowOf(activity).nextStartedActivity)
        // last takes the most recent pay_click. Its source comes from the premium_type extra, and
        // its skutype is trial for the free-trial sku being bought.
        val pay = FirebaseAnalytics.loggedEvents().last { it.first == "pay_click" }.second
        assertEquals("smarthop", pay.getString("source"))
        assertEquals("trial", pay.getString("skutype"))

        // Back on the gate after the confirmation page: the refresher closes it.
        assertFalse(activity.isFinishing)
        // A pause and resume runs the refresher, which finishes the gate once the purchase has
        // been verified.
        controller.pause().resume()
        waitFor { activity.isFinishing }
    }

    @Test
    fun skipOpensTheFullPremiumPageUnlessOpenedFromItAndAlwaysCloses() {
        val activity = openSimple()
        activity.binding!!.skipBtn.performClick()
        // The full page is started with premium_type simple, and the gate finishes in either case.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(PremiumActivity::class.java.name, next.component!!.className)
        assertEquals("simple", next.getStringExtra("premium_type"))
        assertTrue(activity.isFinishing)

        val fromHome = openSimple(home = true)
        fromHome.binding!!.skipBtn.performClick()
        // With is_home_premium true, skip starts nothing but still finishes the page.
        assertNull(shadowOf(fromHome).nextStartedActivity)
        assertTrue(fromHome.isFinishing)
    }

    @Test
    fun pageViewCarriesTheSourceTagAndLeaveTheTimeBucket() {
        val controller = simple()
        // Pausing and stopping logs premium_leave, and a visit this short lands in times bucket 0.
        controller.pause().stop()
        val pv = FirebaseAnalytics.loggedEvents().last { it.first == "premium_pv" }.second
        assertEquals("smarthop", pv.getString("souce"))
        val leave = FirebaseAnalytics.loggedEvents().last { it.first == "premium_leave" }.second
        assertEquals("0", leave.getString("times"))
    }

    @Test
    fun purchaseTheBackendRejectsPostsNothing() {
        backend("another-token")
        val activity = openSimple()
        BillingClient.nextPurchase = Purchase("""{"purchaseToken": "tok-2", "productIds": ["uplus_7day_5${'$'}_75_sub"]}""", "sig")
        activity.binding!!.btPay.performClick()
        // A non-empty owned set shows the purchase went through billing. The backend's rejection
        // then keeps events empty and starts no page.
        waitFor { BillingClient.owned.isNotEmpty() && BillingManager.processing.value == false }
        assertTrue(events.got.isEmpty())
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun restoreWithNothingOwnedSaysSo() {
        val activity = openSimple()
        activity.binding!!.premiumRestoreTv.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        // owned was cleared in setUp, so restore finds nothing and shows this toast.
        assertEquals("No purchase to restore", ShadowToast.getTextOfLatestToast())
        assertTrue(events.got.isEmpty())
    }
}
