package androidx.room

import com.android.billingclient.api.ProductDetails

/** A renamed Kotlin function type: the handler of a picked offer. */
typealias b_2 = (Pair<ProductDetails, ProductDetails.SubscriptionOfferDetails>) -> Unit
