package app.activity.actions

import com.android.billingclient.api.ProductDetails

/** Told of a tapped or preselected plan row: its product and the matching offer, if any. */
typealias PlanSelectListener = (Pair<ProductDetails, ProductDetails.SubscriptionOfferDetails?>) -> Unit
