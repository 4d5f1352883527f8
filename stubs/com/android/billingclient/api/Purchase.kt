// Stand-in for Google Play Billing's Purchase: the store's purchase JSON and its signature.
package com.android.billingclient.api

import org.json.JSONObject

class Purchase(val originalJson: String, val signature: String) {
    private val json = JSONObject(originalJson)
    val orderId: String? = json.optString("orderId").ifEmpty { null }
    val purchaseToken: String = json.getString("purchaseToken")
    val purchaseTime: Long = json.optLong("purchaseTime")
    val isAcknowledged: Boolean = json.optBoolean("acknowledged")
    val products: List<String> = json.getJSONArray("productIds").let { a -> (0 until a.length()).map { a.getString(it) } }
}
