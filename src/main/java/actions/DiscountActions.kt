package actions

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.AppContext
import app.activity.actions.DiscountListCoroutine
import app.activity.actions.discountProductSelectCoroutine
import app.tasks3.BillingManager
import com.pack.deeply.words.pages.activity.DiscountRedemptionActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The discount page's buttons: index 0 leaves, 1 checks the selected offer and buys it. */
class ActivityClickListener(private val activity: DiscountRedemptionActivity, private val index: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (index == 0) return activity.finish()
        val offer = activity.selectedOffer ?: return
        activity.lifecycleScope.launch { activity.discountProductSelectCoroutine(offer) }
    }
}

/** Queries the store for the products the page's pay infos name and hands them to the page. */
@Suppress("UNCHECKED_CAST")
suspend fun loadProducts(activity: DiscountRedemptionActivity) {
    val products = activity.payInfoList.map { it.id }.distinct().flatMap { BillingManager.queryProductDetails(it) }
    withContext(Dispatchers.Main, DiscountListCoroutine(activity, products, null) as suspend CoroutineScope.() -> Unit)
}

/** Starts the page's countdown to its deadline, corrected by the stored NTP offset. */
suspend fun refreshCountdown(activity: DiscountRedemptionActivity) {
    if (activity.deadline > 0L) activity.countDownTimer?.start(activity.deadline, AppContext.prefs().getLong("ntp_offset_ms", 0L))
}
