/*
 * Handles three callbacks from FreePremiumFragment, chosen by the constructor id. Id 0 writes a
 * duration bucket of owner.startTime into an analytics Bundle under "times". Id 1 stores the
 * chosen subscription offer and writes the hint text under the price. Any other id shows or hides
 * the divider based on a Boolean parameter.
 */
package app.billing3

import android.os.Bundle
import android.view.View
import app.pages.ServerState
import T7.StringResources
import com.android.billingclient.api.ProductDetails

class PurchaseInfoLambda(private val owner: FreePremiumFragment, private val id: Int) : Function1<Any, Unit> {
    override operator fun invoke(param: Any) {
        when (id) {
            0 -> {
                (param as Bundle).putString("times", ServerState.durationBucket(owner.startTime))
            }
            1 -> {
                owner.selectedOffer = param as Pair<String, ProductDetails.SubscriptionOfferDetails>
                owner.selectedOffer?.let { offer ->
                    if (offer.second.offerId == null || offer.second.offerId!!.isEmpty()) {
                        owner.binding?.afterFirstHint?.text = owner.getString(StringResources.subscription_action_des)
                    } else {
                        // Period text from the first pricing phase, price from the last one
                        val result = offer.second.pricingPhases.pricingPhaseList.let {
                            // An empty phase list gives null, and the elvis fallback then uses
                            // "month" with "$0.00".
                            if (it.isEmpty()) {
                                null
                            } else {
                                // billingPeriod is an ISO 8601 duration. For phases P7D then P1M
                                // at $4.99, the hint shows the 7-days text with $4.99. Any period
                                // not listed here becomes "Unknown period".
                                val periodText = when (it.first().billingPeriod) {
                                    "P1D" -> owner.getString(StringResources.day)
                                    "P3D" -> owner.getString(StringResources.days, "3")
                                    "P7D" -> owner.getString(StringResources.days, "7")
                                    "P1W" -> owner.getString(StringResources.week)
                                    "P2W" -> owner.getString(StringResources.weeks, "2")
                                    "P1M" -> owner.getString(StringResources.month)
                                    "P3M" -> owner.getString(StringResources.months, "3")
                                    "P6M" -> owner.getString(StringResources.months, "6")
                                    "P1Y" -> owner.getString(StringResources.year)
                                    "P2Y" -> owner.getString(StringResources.years, "2")
                                    else -> "Unknown period"
                                }
                                periodText to it.last().formattedPrice
                            }
                        } ?: ("month" to "$0.00")

                        owner.binding?.afterFirstHint?.text = owner.getString(
                            StringResources.after_the_first_hint,
                            result.first,
                            result.second
                        )
                    }
                }
            }
            else -> {
                // true hides the divider completely and false shows it. The cast throws if the
                // parameter is not a Boolean.
                owner.binding?.dividerView?.visibility = if (param as Boolean) View.GONE else View.VISIBLE
            }
        }
    }
}
