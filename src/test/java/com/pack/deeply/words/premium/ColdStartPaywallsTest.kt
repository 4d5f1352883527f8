/*
 * Tests the paywalls reached after the splash: the cold-start PremiumColdActivity and, for a
 * Russian first country, PayWallActivity or PayWallTrailActivity. PremiumPageTestBase gets a
 * products config whose open2 list holds vip_year_a and vip_months_a; the tests route the splash
 * through WindowControllerLegacy, cache or load store products, then tap buy, restore or a row. A
 * buy only succeeds when the test sets BillingClient.nextPurchase with a token backend was given;
 * otherwise it ends with a failure toast and events.got stays empty, while a verified buy adds one
 * entry. The last test follows a third-party order from the pay sheet to the status page.
 */
package com.pack.deeply.words.premium

import android.content.Intent
import app.AppContext
import app.db.PremiumState
import app.pages.AppSettings
import app.dialog.PayDialog
import app.databinding.PayDialogBinding
import app.tasks3.BillingManager
import backend.BackendServer
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.pack.deeply.words.pages.activity.LaunchActivity
import com.pack.deeply.words.pages.activity.MainActivity
import com.pack.deeply.words.pages.activity.PayWallActivity
import com.pack.deeply.words.pages.activity.PayWallTrailActivity
import com.pack.deeply.words.pages.activity.PremiumColdActivity
import com.pack.deeply.words.pages.activity.PremiumSuccessActivity
import com.pack.deeply.words.pages.activity.QueryOrderStatueActivity
import com.pack.deeply.words.pages.product.ProductCacheManager
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import screens.WindowControllerLegacy

@RunWith(RobolectricTestRunner::class)
class ColdStartPaywallsTest : PremiumPageTestBase(
    """{"free_trial_enabled": false, "free_trial_sku": null, "products": [], "open1": [],
        "open2": [{"detail": {"id": "vip_year_a", "name": "vip-year", "price": "year30off"}},
                  {"detail": {"id": "vip_months_a", "name": "vip-months", "price": "month50off"}}]}"""
) {
    @Before
    fun noPageCallbacks() {
        // BillingManager's callbacks are shared static state that outlives any page, so they are
        // cleared before each test.
        BillingManager.purchaseCallback = null
        BillingManager.callbackHandler = null
    }

    /** The page the splash goes on to. */
    private fun afterSplash(): Intent {
        // The splash is built but not set up; invoking WindowControllerLegacy(launch, 2) makes it
        // start its next page, which is read back as the started intent.
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).get()
        WindowControllerLegacy(launch, 2)()
        return shadowOf(launch).nextStartedActivity
    }

    /** The store's products, cached as the main screen's product query leaves them. */
    private fun cacheProducts() {
        // The query runs on BillingManager's scope, and waitFor blocks until the product cache is
        // no longer null.
        BillingManager.scope.launch { BillingManager.queryAllProducts() }
        waitFor { ProductCacheManager.getInstance(AppContext.app()).getCachedProducts() != null }
    }

    private fun openCold(): PremiumColdActivity {
        // With cold_promption set and products cached the splash must go to PremiumColdActivity,
        // as asserted below.
        AppContext.prefs().putBoolean("cold_promption", true)
        cacheProducts()
        val next = afterSplash()
        assertEquals(PremiumColdActivity::class.java.name, next.component!!.className)
        return Robolectric.buildActivity(PremiumColdActivity::class.java, next).setup().get()
    }

    @Test
    fun coldStartShowsCachedOffersAndABuyEndsUnpaid() {
        val page = openCold()
        // Both open2 products are listed from the cache.
        assertEquals(2, page.productAdapter.itemCount)
        val list = page.binding!!.premiumList.apply { measure(1080, 1920); layout(0, 0, 1080, 1920) }
        val row = (list.findViewHolderForAdapterPosition(0) as app.premium.GoodsViewHolder).binding
        assertEquals("30% OFF", row.discount.text.toString())
        // Row 0 shows the year plan's discount and whole-number price, and the footer states the
        // price after the first year.
        assertEquals("34", row.integerText.text.toString())
        assertEquals("After the first year, $49.99", page.binding!!.premiumCon7.text.toString())

        page.binding!!.premiumContinue.performClick()
        // No nextPurchase is set, so the buy fails with the toast failed: the page stays, no
        // back-press dialog opens and nothing is recorded.
        waitFor { ShadowToast.getTextOfLatestToast() == "failed" }
        assertFalse(page.backPressHandler!!.isShowing)
        assertFalse(page.isFinishing)
        assertTrue(events.got.isEmpty())
    }

    @Test
    fun coldPagePurchaseSetByTestIsVerifiedAndGoesOnToMain() {
        // The backend is given tok-cold so the purchase below verifies; its token must match.
        backend("tok-cold")
        val page = openCold()
        BillingClient.nextPurchase = Purchase("""{"purchaseToken": "tok-cold", "productIds": ["vip_year_a"]}""", "sig")
        page.binding!!.premiumContinue.performClick()
        waitFor { page.isFinishing }
        assertFalse(page.backPressHandler!!.isShowing)
        // A verified cold-start buy finishes the page into MainActivity with exactly one recorded
        // purchase.
        assertEquals(MainActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        assertEquals(1, events.got.size)
    }

    @Test
    fun coldPageRestoreWithNothingSaysSoAndStays() {
        val page = openCold()
        page.binding!!.premiumRestoreTv.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "No purchase to restore" }
        assertFalse(page.isFinishing)
    }

    @Test
    fun coldPageWithoutCachedProductsGoesOnToMain() {
        // Empty cached_products leaves nothing to offer, so the page moves on to MainActivity and
        // finishes during setup.
        AppContext.prefs().putString("cached_products", "")
        val page = Robolectric.buildActivity(PremiumColdActivity::class.java, Intent().putExtra("cold_start", true)).setup().get()
        assertEquals(MainActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        assertTrue(page.isFinishing)
    }

    private fun openPaywall(group: String): Intent {
        // A Russian first country plus paywall_test_ru group a or b decides which paywall the
        // splash opens; updatePlans lists months before year.
        AppSettings.firstCountry = "RU"
        AppContext.prefs().putString("paywall_test_ru", group)
        PremiumState.updatePlans("""["vip_months_a","vip_year_a"]""")
        return afterSplash()
    }

    /** The paywall of [next] once it has loaded the store's products (a first start caches none). */
    private fun <T : android.app.Activity> listed(page: Class<T>, next: Intent): T =
        Robolectric.buildActivity(page, next).setup().get().also { p ->
            waitFor { p.requireViewById<android.widget.ListView>(com.pack.deeply.words.R.id.goods_list).adapter.count == 2 }
        }

    @Test
    fun russianFreeUserGetsThePaywallListingThePlansAndABuyEndsUnpaid() {
        val next = openPaywall("a")
        assertEquals(PayWallActivity::class.java.name, next.component!!.className)
        val page = listed(PayWallActivity::class.java, next)
        val list = page.binding!!.goodsList
        val row = list.adapter.getView(0, null, list)
        // Under RU the rows use Russian text; row 0 is the months plan, which is preselected.
        assertEquals("Скидка 50%", row.requireViewById<android.widget.TextView>(com.pack.deeply.words.R.id.saveBestTv).text.toString())
        assertEquals("Сейчас 5 $", row.requireViewById<android.widget.TextView>(com.pack.deeply.words.R.id.newPriceTv).text.toString())
        assertEquals("vip_months_a", page.selectedProduct!!.skuId)

        page.binding!!.premiumContinue.performClick()
        // Without a set purchase the buy fails and the toast carries code 1.
        waitFor { ShadowToast.getTextOfLatestToast() == "Purchase failed: 1" }
        assertTrue(events.got.isEmpty())
    }

    @Test
    fun trialGroupGetsTheTrialPaywallWhoseRowTapPicksThePlan() {
        val next = openPaywall("b")
        assertEquals(PayWallTrailActivity::class.java.name, next.component!!.className)
        val page = listed(PayWallTrailActivity::class.java, next)
        val list = page.binding!!.goodsList
        val row = list.adapter.getView(1, null, list)
        // Row 1 is the year plan, and tapping the row view selects it.
        assertEquals("-30%", row.requireViewById<android.widget.TextView>(com.pack.deeply.words.R.id.saveNormalTv).text.toString())
        row.performClick()
        assertEquals("vip_year_a", page.selectedProduct!!.skuId)
    }

    @Test
    fun trialPaywallPurchaseSetByTestShowsTheSuccessPageThenMain() {
        backend("tok-trail")
        val page = listed(PayWallTrailActivity::class.java, openPaywall("b"))
        BillingClient.nextPurchase = Purchase("""{"purchaseToken": "tok-trail", "productIds": ["vip_months_a"]}""", "sig")
        page.binding!!.premiumContinue.performClick()
        waitFor { events.got.isNotEmpty() }
        // More than one activity may have been started for result, so they are read until the
        // PremiumSuccessActivity one, expected with request code 100.
        val success = generateSequence { shadowOf(page).nextStartedActivityForResult }
            .first { it.intent.component!!.className == PremiumSuccessActivity::class.java.name }
        assertEquals(100, success.requestCode)
        // Returning 101 from the success page sends the paywall on to MainActivity and finishes
        // it.
        shadowOf(page).receiveResult(success.intent, 101, null)
        assertEquals(MainActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        assertTrue(page.isFinishing)
        assertEquals(1, events.got.size)
    }

    @Test
    fun thirdPartyPaymentsOnOpenThePaySheetWhoseOrderTheStatusPageFollows() {
        // A separate BackendServer on an ephemeral port serves the order flow, wired in through
        // http_domain with user u1.
        val server = BackendServer(0)
        try {
            AppContext.prefs().putString("http_domain", server.baseUrl())
            AppContext.prefs().putString("user_id", "u1")
            AppContext.prefs().putBoolean("third_payments", true)
            val page = listed(PayWallActivity::class.java, openPaywall("a"))
            page.binding!!.premiumContinue.performClick()
            val sheet = ShadowDialog.getLatestDialog() as PayDialog
            (sheet.binding as PayDialogBinding).payButton.performClick()
            waitFor { !sheet.isShowing }
            val status = shadowOf(page).nextStartedActivity
            val orderId = status.getStringExtra("order_id")!!
            // The backend stored the order as the months plan, user u1 and tbank_ru.
            assertEquals(listOf("vip_months_a", "u1", "tbank_ru"), server.orders[orderId]!!.toList())
            // Marking the order paid with an expiry one day ahead lets the status page see it as
            // paid.
            server.markPaid(orderId, "vip_months_a", "u1", System.currentTimeMillis() + 86_400_000L)
            val statusPage = Robolectric.buildActivity(QueryOrderStatueActivity::class.java, status).setup().get()
            // The status page must finish and start PremiumSuccessActivity.
            waitFor(400, 50) { statusPage.isFinishing }
            assertEquals(PremiumSuccessActivity::class.java.name, shadowOf(statusPage).nextStartedActivity.component!!.className)
        } finally {
            server.stop()
        }
    }
}
