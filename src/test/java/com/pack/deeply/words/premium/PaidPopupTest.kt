/*
 * Tests for the first-launch paid popup and the second popup that follows it, using a config whose
 * bundled one-time list holds the yearly and monthly offers and whose other list holds the weekly
 * one. Before each test the cached products and BillingManager's purchase callback and handler are
 * cleared. openPopup builds LaunchActivity without setup and invokes
 * WindowControllerLegacy(launch, 2), checking that this starts the paid popup. It then builds the
 * popup from that intent and waits for two rows with the loading dialog gone. The tests cover
 * prices, unpaid and verified buys, where each close leads, and stale handlers.
 */
package com.pack.deeply.words.premium

import android.content.Intent
import app.AppContext
import app.premium.PremiumHolder
import app.tasks3.BillingManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.pack.deeply.words.pages.activity.LaunchActivity
import com.pack.deeply.words.pages.activity.MainActivity
import com.pack.deeply.words.pages.activity.PaidPopupSecondActivity
import com.pack.deeply.words.pages.activity.PremiumPaidPopupActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import screens.WindowControllerLegacy

@RunWith(RobolectricTestRunner::class)
class PaidPopupTest : PremiumPageTestBase(
    """{"free_trial_enabled": false, "free_trial_sku": null, "products": [],
        "open1": [{"detail": {"id": "vip_year_a", "name": "vip-year", "price": "year30off"}},
                  {"detail": {"id": "vip_months_a", "name": "vip-months", "price": "month50off"}}],
        "open2": [{"detail": {"id": "uplus_7day_5${"$"}_75_sub", "name": "weekly", "price": "free7d"}}]}"""
) {
    @Before
    fun noLoadedProducts() {
        BillingManager.pendingProducts = emptyList()
        BillingManager.purchaseCallback = null
        BillingManager.callbackHandler = null
    }

    /** The first open's splash goes on to the paid popup, which lists the store's one-time offers. */
    private fun openPopup(): PremiumPaidPopupActivity {
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).get()
        WindowControllerLegacy(launch, 2)()
        val next = shadowOf(launch).nextStartedActivity
        assertEquals(PremiumPaidPopupActivity::class.java.name, next.component!!.className)
        val page = Robolectric.buildActivity(PremiumPaidPopupActivity::class.java, next).setup().get()
        // Waiting for the loading dialog to close as well ensures the product query has fully
        // finished before rows are read.
        waitFor { page.adapter.itemCount == 2 && !page.loadingDialog.isShowing }
        return page
    }

    @Test
    fun firstOpenPopupListsOffersABuyEndsUnpaidAndCloseLeadsToTheSecondPopup() {
        val page = openPopup()
        // RecyclerView binds no view holders until it is measured and laid out, so
        // findViewHolderForAdapterPosition would return null without this step.
        val list = page.binding!!.premiumList.apply { measure(1080, 1920); layout(0, 0, 1080, 1920) }
        val row = (list.findViewHolderForAdapterPosition(0) as PremiumHolder).binding
        assertEquals("30% OFF", row.itemPremiumDiscount.text.toString())
        assertEquals("$34.99", row.itemPremiumNowPrice.text.toString())
        // The monthly figure is the yearly price spread over twelve months: 34.99 / 12 = 2.9158,
        // shown as $2.92.
        assertEquals("$2.92/month", row.itemPremiumPrice.text.toString())
        // A monthly offer shows its cheapest monthly phase.
        assertEquals("$4.99/month", (list.findViewHolderForAdapterPosition(1) as PremiumHolder).binding.itemPremiumPrice.text.toString())

        row.root.performClick()
        page.binding!!.premiumContinue2.performClick()
        waitFor { BillingManager.lookupKey == "vip_year_a" && !page.loadingDialog.isShowing }
        // With no purchase queued, the flow ends as USER_CANCELED, and the toast shows that
        // response code through the purchase_failed_error string.
        waitFor { ShadowToast.getTextOfLatestToast() == page.getString(com.pack.deeply.words.R.string.purchase_failed_error, BillingClient.BillingResponseCode.USER_CANCELED.toString()) }
        assertFalse(page.isFinishing)
        assertTrue(events.got.isEmpty())

        page.binding!!.closeIv.performClick()
        assertEquals(PaidPopupSecondActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        assertTrue(page.isFinishing)
    }

    @Test
    fun purchaseSetByTestIsVerifiedAndMovesOn() {
        // The backend is given the token the queued purchase will carry; in PremiumActivityTest a
        // mismatched token makes verification fail.
        backend("tok-popup")
        val page = openPopup()
        (page.binding!!.premiumList.apply { measure(1080, 1920); layout(0, 0, 1080, 1920) }
            .findViewHolderForAdapterPosition(1) as PremiumHolder).binding.root.performClick()
        BillingClient.nextPurchase = Purchase("""{"purchaseToken": "tok-popup", "productIds": ["vip_months_a"]}""", "sig")
        page.binding!!.premiumContinue2.performClick()
        waitFor { events.got.isNotEmpty() && page.isFinishing }
    }

    @Test
    fun activeVipClosesStraightToMain() {
        // A VIP expiry one hour (3,600,000 ms) ahead makes close skip the second popup and go
        // straight to MainActivity.
        AppContext.prefs().putLong("vip_expiration_time", System.currentTimeMillis() + 3_600_000)
        val page = Robolectric.buildActivity(PremiumPaidPopupActivity::class.java, Intent().putExtra("cold_start", true)).setup().get()
        page.binding!!.closeIv.performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }

    @Test
    fun secondPopupShowsItsOfferABuyEndsUnpaidAndCloseGoesToMain() {
        val page = Robolectric.buildActivity(PaidPopupSecondActivity::class.java).setup().get()
        waitFor { page.offerDetails != null && !page.loadingDialog.isShowing }
        assertEquals("$4.99", page.requireViewById<android.widget.TextView>(com.pack.deeply.words.R.id.premiumContent2).text.toString())

        page.requireViewById<android.view.View>(com.pack.deeply.words.R.id.premiumContinue).performClick()
        // The second popup buys the weekly product; its attempt ends when the view model's loading
        // flag turns false.
        waitFor { BillingManager.lookupKey == "uplus_7day_5${"$"}_75_sub" && page.viewModel().loading.value == false }
        assertFalse(page.isFinishing)
        assertTrue(events.got.isEmpty())

        page.requireViewById<android.view.View>(com.pack.deeply.words.R.id.closeIv).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }

    @Test
    fun closedPopupsHandlersServeNoLaterPurchase() {
        backend("tok-later")
        // Both popups are opened, closed and destroyed in turn, so any purchase handlers they
        // registered belong to dead activities.
        val first = Robolectric.buildActivity(PremiumPaidPopupActivity::class.java, Intent().putExtra("cold_start", true)).setup()
        first.get().binding!!.closeIv.performClick()
        val second = Robolectric.buildActivity(PaidPopupSecondActivity::class.java, shadowOf(first.get()).nextStartedActivity).setup()
        second.get().requireViewById<android.view.View>(com.pack.deeply.words.R.id.closeIv).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(second.get()).nextStartedActivity.component!!.className)
        first.destroy()
        second.destroy()

        val elsewhere = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        BillingClient.nextPurchase = Purchase("""{"purchaseToken": "tok-later", "productIds": ["vip_year_a"]}""", "sig")
        // A purchase started from an unrelated activity must still post its event, but it must not
        // start anything from the destroyed second popup.
        BillingManager.purchase(elsewhere, "vip_year_a", BillingClient.ProductType.SUBS)
        waitFor { events.got.isNotEmpty() }
        assertEquals(null, shadowOf(second.get()).nextStartedActivity)
    }
}
