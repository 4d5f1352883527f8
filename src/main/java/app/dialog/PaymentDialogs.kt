package app.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import androidx.fragment.app.DialogFragment
import ads.startup.AdManager
import app.billing3.ServerListFragment
import kotlinx.coroutines.Job

/** The wait shown while a payment is checked; cancel (DispatchClickListener id 3) stops [job]. */
class PayWaitDialog : DialogFragment() {
    var cancelled = false
    var job: Job? = null
}

/** A confirm dialog: its confirm (DispatchClickListener id 4) closes it, then runs [onConfirm]. */
class ActionDialog(context: Context, val onConfirm: () -> Unit) : Dialog(context)

/** A discount-code entry: its submit (DispatchClickListener id 1) hands the click to [onRedeem]. */
class DiscountRedemptionHandler(val onRedeem: () -> Unit) {
    companion object {
        @JvmStatic
        fun handleClick(handler: DiscountRedemptionHandler) = handler.onRedeem()
    }
}

/** The server list's ad step: an interstitial over [activity]. */
fun createAds(fragment: ServerListFragment, activity: Activity) = Runnable { AdManager.showInterstitial(activity, 0) {} }
