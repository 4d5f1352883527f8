/*
 * Tests for the order-status polling page and for the BillingManager and task calls that query the
 * local backend. Each test points prefs at a fresh BackendServer with user "u1", and tearDown
 * stops it. open launches QueryOrderStatueActivity with an order id and a product id, and the
 * local waitFor passes fixed values 400 and 50 to the package-level waitFor. The tests cover a
 * paid order found by polling, an unpaid order that exhausts its polls, closing mid-poll, the
 * backend's verify and query rules, and third-party order creation.
 */
package com.pack.deeply.words.premium

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import app.AppContext
import app.db.PremiumState
import app.db.TrackingSink
import app.tasks3.BillingManager
import backend.BackendServer
import com.google.firebase.analytics.FirebaseAnalytics
import com.pack.deeply.words.R
import com.pack.deeply.words.pages.activity.PremiumSuccessActivity
import com.pack.deeply.words.pages.activity.QueryOrderStatueActivity
import java.time.Duration
import app.tasks3.CreateOrderTask
import app.tasks3.UserTokenTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OrderQueryTest {
    private val server = BackendServer(0)
    private val future = System.currentTimeMillis() + 86_400_000L

    @Before
    fun setUp() {
        AppContext.prefs().putString("http_domain", server.baseUrl())
        AppContext.prefs().putString("user_id", "u1")
    }

    @After
    fun tearDown() = server.stop()

    private fun waitFor(cond: () -> Boolean) = com.pack.deeply.words.premium.waitFor(400, 50, cond)

    private fun open(orderId: String) = Robolectric.buildActivity(
        QueryOrderStatueActivity::class.java,
        Intent().putExtra("order_id", orderId).putExtra("product_id", "vip_year_a")
    ).setup().get()

    @Test
    fun paidOrderIsFoundByPollingReportsAndOpensSuccess() {
        server.markPaid("order-1", "vip_year_a", "u1", future)
        // PremiumState.current holds the tracking data the page reports once the order is found
        // paid; the test reads the resulting analytics event.
        PremiumState.current = TrackingSink("vip_year_a", "order-1", "tok", 499, 1)
        val activity = open("order-1")
        waitFor { activity.isFinishing }
        assertEquals(PremiumSuccessActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        val event = FirebaseAnalytics.loggedEvents().last { it.first == "polling_result_third" }.second
        // The order is already marked paid, so the very first poll succeeds and polling_count is
        // 1.
        assertEquals(1, event.getInt("polling_count"))
        assertEquals("sberpay_ru", event.getString("pay_method"))
    }

    @Test
    fun unpaidOrderFailsAfterEveryAttemptAndManualCheckSaysNothingFound() {
        val activity = open("order-2")
        // An unpaid order is polled five times, and the job ends inactive; the status text is the
        // failure string formatted with that count of 5.
        waitFor { activity.pollCount == 5 && activity.queryJob?.isActive == false }
        assertFalse(activity.isFinishing)
        assertEquals(activity.getString(R.string.query_order_failed, 5), activity.requireViewById<TextView>(R.id.statusTv).text)

        // The manual check queries once more, still finds nothing paid, shows a toast and leaves
        // the page open.
        activity.requireViewById<TextView>(R.id.queryTv).performClick()
        waitFor { ShadowToast.getLatestToast() != null }
        assertFalse(activity.isFinishing)
    }

    @Test
    fun closingWhilePollingCancelsTheOrder() {
        PremiumState.current = TrackingSink("vip_year_a", "order-3", "tok", 499, 0)
        val activity = open("order-3")
        waitFor { activity.pollCount == 1 }
        activity.requireViewById<TextView>(R.id.closeTv).performClick()
        // Closing mid-poll must clear the shared PremiumState.current and cancel the polling job
        // before the page finishes.
        assertNull(PremiumState.current)
        assertTrue(activity.queryJob!!.isCancelled)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backendCountsOnlyPaymentsItWasToldOf() {
        // Verify wants the marked token and its product; query also finds the user's paid product.
        server.markPaid("tok-9", "vip_year_a", "u1", future)
        // This payment has an expiry just in the past, so it counts as expired.
        server.markPaid("tok-old", "vip_months_a", "u1", System.currentTimeMillis() - 1)
        assertTrue(runBlocking { BillingManager.queryOffer("vip_year_a", "tok-9") })
        assertFalse(runBlocking { BillingManager.queryOffer("vip_months_a", "tok-9") })
        assertFalse(runBlocking { BillingManager.queryOffer("vip_year_a", "tok-unknown") })
        // This call passes with an unknown token because the user holds an active paid vip_year_a;
        // vip_months_a only has the expired entry, so the next call is false.
        assertTrue(BillingManager.queryActiveSubscription("vip_year_a", "tok-other"))
        assertFalse(BillingManager.queryActiveSubscription("vip_months_a", "tok-old"))
        assertTrue(BillingManager.queryProduct("vip_year_a"))
        // queryProduct is true only for an id the backend has marked paid.
        assertFalse(BillingManager.queryProduct("order-unpaid"))
    }

    /**
     * Turns a callback-style task into a plain value: the coroutine suspends, the task runs on
     * BillingManager.scope with Dispatchers.IO, and it resumes the continuation with a string that
     * runBlocking returns. A task that never resumes would block the test.
     */
    private fun ask(task: (kotlinx.coroutines.CancellableContinuation<String>) -> suspend () -> Unit) = runBlocking {
        suspendCancellableCoroutine<String> { cont -> BillingManager.scope.launch(Dispatchers.IO) { task(cont)() } }
    }

    @Test
    fun thirdPartyOrderIsHandedOutUnpaidUntilMarkedAndADownBackendGivesBlank() {
        // The server keeps each created order as product, user and pay method, in that order.
        val orderId = ask { c -> CreateOrderTask("u1", "vip_year_a", "sberpay_ru", c)::run }
        assertEquals(listOf("vip_year_a", "u1", "sberpay_ru"), server.orders[orderId]!!.toList())
        // A new order stays unpaid until markPaid is called with its id.
        assertFalse(BillingManager.queryProduct(orderId))
        server.markPaid(orderId, "vip_year_a", "u1", future)
        assertTrue(BillingManager.queryProduct(orderId))
        assertTrue(ask { c -> UserTokenTask("u1", "vip_year_a", c)::run }.isNotBlank())

        // With the server stopped, order creation resumes with an empty string instead of
        // throwing.
        server.stop()
        assertEquals("", ask { c -> CreateOrderTask("u1", "vip_year_a", "tbank_ru", c)::run })
    }
}
