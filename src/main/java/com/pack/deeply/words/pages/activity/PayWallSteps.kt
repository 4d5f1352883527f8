package com.pack.deeply.words.pages.activity

import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.core.view.isVisible
import app.dialog.PayDialog
import app.pages.AppSettings
import app.tasks3.BillingManager
import com.android.billingclient.api.BillingClient
import com.pack.deeply.words.R
import com.pack.deeply.words.pages.bean.ProductInfoItem
import kotlinx.coroutines.delay

/** A cold start's paywall shows no way out at first: the close button appears after 3 s. */
suspend fun loadPaywall(activity: PayWallActivity) {
    delay(3000)
    activity.binding?.closeIv?.isVisible = true
}

/** As [loadPaywall], for the trial paywall. */
suspend fun loadTrailPaywall(activity: PayWallTrailActivity) {
    delay(3000)
    activity.binding?.closeIv?.isVisible = true
}

/**
 * Buys the picked plan's subscription, or with third-party payments on opens the pay sheet; a
 * confirmed purchase opens the success page (request 100, whose result 101 takes the paywall on
 * to the main screen), a flow ended unpaid says so.
 */
fun buyPaywallPlan(activity: ComponentActivity, item: ProductInfoItem?) {
    item ?: return
    if (AppSettings.isNeed3Pay()) return PayDialog(activity, item, 0).show()
    BillingManager.purchaseCallback = BillingManager.ownedBy(activity, object : BillingManager.PurchaseCallback {
        override fun onSuccess() = activity.startActivityForResult(Intent(activity, PremiumSuccessActivity::class.java), 100)
    })
    BillingManager.callbackHandler = BillingManager.ownedBy(activity) { code: Int ->
        android.widget.Toast.makeText(activity, activity.getString(R.string.purchase_failed_error, code.toString()), 0).show()
    }
    BillingManager.purchase(activity, item.skuId, BillingClient.ProductType.SUBS)
}

/** Leaves a paywall: a cold start goes on to the main screen. */
fun leavePaywall(activity: Activity, coldStart: Boolean) {
    if (coldStart) activity.startActivity(Intent(activity, MainActivity::class.java))
    activity.finish()
}
