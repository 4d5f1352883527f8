/*
 * Holds two click listeners for the paid popup screen. The first refreshes the VIP state, and the
 * second starts a product check with a purchase step and logs a pay click.
 */
package app.activity.actions

import android.view.View
import app.AppContext
import util.WebViewInflater as StringUtils
import com.pack.deeply.words.pages.activity.PaidPopupSecondActivity
import app.tasks3.AnalyticsHub
import app.pages.AppSettings

class PaidPopupClickListener(
    private val activity: PaidPopupSecondActivity,
    private val callbackArg: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        // VIP counts as active when the stored expiration time is later than now plus the NTP
        // offset and payStatus is not "8"; updateVipState receives the negation of that.
        activity.updateVipState(!(StringUtils.readLong(0L, AppContext.storage(), "vip_expiration_time") > System.currentTimeMillis() + AppSettings.ntpOffsetMs
                && AppSettings.payStatus != "8"))
    }
}

class PaidPopupClickListener2(
    private val activity: PaidPopupSecondActivity,
    private val callbackArg: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        val details = activity.productDetails
        val offer = activity.offerDetails
        // Without both product and offer details, the click does nothing.
        if (details != null && offer != null) {
            activity.viewModel().loading.value = true
            activity.viewModel().checkProduct(
                activity.payInfo.id,
                PaidPopupPurchaseCoroutine(activity, details, offer)
            )
            val hub = AnalyticsHub()
            hub.register("pay_click", PaidPopupCallback(1, activity))
            AnalyticsHub.send(hub)
        }
    }
}
