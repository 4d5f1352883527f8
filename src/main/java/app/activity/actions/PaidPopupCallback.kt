/*
 * Callback for the second paid popup, whose mode sets its role. Mode 0 takes a Boolean and shows
 * or dismisses the loading dialog. Any other mode fills a Bundle with purchase-event parameters
 * from the activity's payInfo and the cold_promp2 source labels.
 */
package app.activity.actions

import android.os.Bundle
import app.support.PurchaseEventLabels
import com.pack.deeply.words.pages.activity.PaidPopupSecondActivity

internal class PaidPopupCallback(private val mode: Int, private val activity: PaidPopupSecondActivity) : (Any?) -> Unit {
    override fun invoke(value: Any?) = when (mode) {
        0 -> {
            // A value of any other type throws ClassCastException.
            val progress = value as Boolean
            if (progress) activity.loadingDialog().show() else activity.loadingDialog().dismiss()
        }
        else -> {
            val params = value as Bundle
            params.putString("skuid", activity.payInfo.id)
            params.putString("skutype", PurchaseEventLabels.skuTypeOf(activity.payInfo.offer))
            params.putString("period", PurchaseEventLabels.periodOf(activity.payInfo.plan))
            params.putString("sourcepage", "cold_promp2")
            params.putString("source", "cold_promp2")
        }
    }
}
