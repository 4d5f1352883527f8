package com.pack.deeply.words.pages.bean

import com.google.gson.annotations.SerializedName

/** One sellable offer: product id, base plan and offer ids; price and period are filled from the store. */
data class PayInfo(
    val id: String,
    @SerializedName(value = "plan", alternate = ["Plan"]) val plan: String?,
    val offer: String?,
    val offerToken: String?,
    val freeTrial: Boolean,
) {
    var price: String? = null
    var period: String? = null
    var select: Boolean = false

    /** The billing carrier whose payment way takes this plan; null for Google Play. */
    var billingCarrier: String? = null
}
