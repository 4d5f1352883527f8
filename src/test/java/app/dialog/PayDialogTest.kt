/*
 * Opens PayDialog for a fixed product against a BackendServer on a free port, which the
 * http_domain pref points to, with user u1 set. A pay click must record the product as the current
 * purchase, create an order on the server, close, and open the order status page with the order
 * id. A failed order must show an error toast and leave the dialog open and usable.
 */
package app.dialog

import android.app.Activity
import android.os.Looper
import app.AppContext
import app.databinding.PayDialogBinding
import app.db.PremiumState
import backend.BackendServer
import com.google.firebase.analytics.FirebaseAnalytics
import com.pack.deeply.words.pages.activity.QueryOrderStatueActivity
import com.pack.deeply.words.pages.bean.ProductInfoItem
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PayDialogTest {
    /**
     * Port 0 picks a free port, and baseUrl reflects it.
     */
    private val server = BackendServer(0)
    private val product = ProductInfoItem("vip_year_a", true, 30, "year", 0.1, "₽", 499, 699)

    @Before
    fun setUp() {
        AppContext.prefs().putString("http_domain", server.baseUrl())
        AppContext.prefs().putString("user_id", "u1")
    }

    @After
    fun tearDown() = server.stop()

    private fun waitFor(cond: () -> Boolean) = com.pack.deeply.words.premium.waitFor(400, 50, cond)

    private fun open(activity: Activity, payType: Int) = PayDialog(activity, product, payType).also { it.show() }

    @Test
    fun payButtonCreatesTheOrderClosesAndFollowsItOnTheStatusPage() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dialog = open(activity, 1)
        (dialog.binding as PayDialogBinding).payButton.performClick()
        // Checked right after the click and before any waiting, so the current purchase is set on
        // the click itself.
        assertEquals("vip_year_a", PremiumState.current!!.skuId)
        // waitFor gives the order request time to finish before the started activity is read.
        waitFor { !dialog.isShowing }
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(QueryOrderStatueActivity::class.java.name, started.component!!.className)
        val orderId = started.getStringExtra("order_id")!!
        // The server keeps each order as product, user and pay method; pay type 1 leads to that
        // method, and the analytics event carries the same value.
        assertEquals(listOf("vip_year_a", "u1", "sberpay_ru"), server.orders[orderId]!!.toList())
        val event = FirebaseAnalytics.loggedEvents().last { it.first == "pay_click_third" }.second
        assertEquals("sberpay_ru", event.getString("pay_method"))
    }

    @Test
    fun aFailedOrderKeepsTheDialogOpenAndTheButtonUsable() {
        // Stopping the server before the click makes the order request fail.
        server.stop()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dialog = open(activity, 0)
        val button = (dialog.binding as PayDialogBinding).payButton
        button.performClick()
        // The button is disabled at once on click and must be enabled again after the failure
        // toast.
        assertTrue(!button.isEnabled)
        waitFor { ShadowToast.getLatestToast() != null }
        assertEquals("Ошибка оплаты. Попробуйте другой способ", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        assertTrue(button.isEnabled)
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }
}
