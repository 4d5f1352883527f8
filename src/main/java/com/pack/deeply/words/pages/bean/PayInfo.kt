package com.pack.deeply.words.pages.bean

/** One sellable offer: product id, base plan and offer ids; price and period are filled from the store. */
data class PayInfo(
    val id: String,
    val plan: String?,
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
