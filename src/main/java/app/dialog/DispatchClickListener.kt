/*
 * Routes a click to the object in source, cast to whatever type id selects. For id 0 it builds a
 * tracking record from the PayDialog's product, order, token and pay type. It stores that record
 * in PremiumState.current and sends a click event. It then requests a payment token off the main
 * thread, and either shows an error toast or dismisses the dialog and calls onPaid. The other ids
 * dismiss or confirm dialogs, cancel a pending pay wait, run an AppCenter action, or toggle a
 * switch.
 */
package app.dialog

import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.billing3.ServerListFragment
import app.common.AppCenter
import app.AppContext
import app.databinding.PayDialogBinding
import app.db.AnalyticsEventBuilder
import app.db.PremiumState
import app.db.TrackingSink
import app.tasks3.AnalyticsHub
import app.tasks3.BillingManager
import app.tasks3.CreateOrderTask
import app.tasks3.UserTokenTask
import app.background.PriceFormatter as ToastUtils
import com.pack.deeply.words.view.CustomSwitch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * source must have the type that id expects; a mismatched pair throws ClassCastException when
 * clicked.
 */
class DispatchClickListener(private val source: Any, private val id: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (id) {
            0 -> {
                val dlg = source as PayDialog
                // If no product is loaded yet, the click does nothing.
                val info = dlg.productInfo ?: return
                val pid = info.skuId
                val order =
                    TrackingSink(pid, dlg.orderId, dlg.userToken, info.currPrice, dlg.payType)
                // This is set before any network work, so it holds this order even if the token
                // request later fails.
                PremiumState.current = order
                val hub = AnalyticsHub()
                hub.register("pay_click_third", AnalyticsEventBuilder(2, order))
                hub.send()
                val payType = dlg.payType
                // An empty method means no third-party payment channel is used
                val method = when (payType) {
                    0 -> "tbank_ru"
                    1 -> "sberpay_ru"
                    2 -> "yoomoney_ru"
                    else -> ""
                }
                // The request runs in the dialog's lifecycle scope and stops when that lifecycle
                // is destroyed. The pay button stays disabled until the finally block, which
                // blocks repeat taps.
                dlg.lifecycleScope.launch {
                    val b = dlg.binding as PayDialogBinding
                    dlg.loading.value?.show()
                    b.payButton.isEnabled = false
                    try {
                        val token = withContext(Dispatchers.IO) {
                            val uid = AppContext.prefs().getString("user_id", "")
                            if (method.isEmpty()) {
                                // Bridges the callback-style task into this coroutine: the task
                                // runs in BillingManager.scope, and this call suspends until the
                                // task resumes cont with a token or an error.
                                suspendCancellableCoroutine<String> { cont ->
                                    BillingManager.scope.launch {
                                        UserTokenTask(
                                            uid,
                                            pid,
                                            cont
                                        ).run()
                                    }
                                }
                            } else {
                                // The same bridge, but the chosen method code is passed along with
                                // the user and product ids.
                                suspendCancellableCoroutine<String> { cont ->
                                    BillingManager.scope.launch {
                                        CreateOrderTask(
                                            uid,
                                            pid,
                                            method,
                                            cont
                                        ).run()
                                    }
                                }
                            }
                        }
                        // A token that is empty or only whitespace counts as a payment failure,
                        // not as an exception.
                        if (token.isBlank()) {
                            ToastUtils.showToast(
                                dlg.context,
                                Toast.LENGTH_SHORT,
                                "Ошибка оплаты. Попробуйте другой способ"
                            )
                        } else {
                            // The dialog is dismissed first, then the token, product id and pay
                            // type are handed to onPaid.
                            dlg.dismiss()
                            dlg.onPaid(token, pid, payType)
                        }
                    } catch (e: Exception) {
                        // Any exception from the request lands here, including one resumed into
                        // cont by either task.
                        ToastUtils.showToast(
                            dlg.context,
                            Toast.LENGTH_SHORT,
                            "Ошибка сети. Попробуйте позже"
                        )
                    } finally {
                        // Runs on success, failure and exception alike, so the loader always hides
                        // and the button becomes tappable again.
                        dlg.loading.value?.dismiss()
                        b.payButton.isEnabled = true
                    }
                }
            }

            1 -> {
                val handler = source as DiscountRedemptionHandler
                DiscountRedemptionHandler.handleClick(handler)
            }

            2 -> {
                val dlg = source as MultiDialog
                dlg.dismiss()
            }

            3 -> {
                val dlg = source as PayWaitDialog
                // Marks the wait as cancelled, stops its job, and dismisses even when the
                // fragment's state is already saved.
                dlg.cancelled = true
                dlg.job?.cancel()
                dlg.dismissAllowingStateLoss()
            }

            4 -> {
                val dlg = source as ActionDialog
                // The dialog closes before onConfirm runs.
                dlg.dismiss()
                dlg.onConfirm()
            }

            5 ->{
                val fragment = source as ServerListFragment
                val activity = fragment.requireActivity()
                // Passes the host activity, plus whatever createAds builds from the fragment and
                // activity, to AppCenter.execute.
                AppCenter.execute(
                    activity,
                    createAds(fragment, activity)
                )

            }
            else -> {
                // Any id not matched above, negative ones included, is treated as a CustomSwitch
                // toggle.
                val customSwitch = source as CustomSwitch
                customSwitch.toggle()
            }
        }
    }
}
