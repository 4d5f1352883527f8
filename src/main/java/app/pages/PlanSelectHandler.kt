package app.pages

import com.android.billingclient.api.ProductDetails
import com.pack.deeply.words.app.SoApplication

/** A payment way that takes over a plan tap for its billing carrier. */
fun interface PlanSelectHandler {
    fun onPlanSelect(app: SoApplication, position: Int, pair: Pair<ProductDetails, ProductDetails.SubscriptionOfferDetails>)
}
