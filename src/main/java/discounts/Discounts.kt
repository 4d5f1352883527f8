package discounts

import org.json.JSONObject

/** A payload of named fields to send. */
class DiscountRedemptionHandler(@JvmField val fields: Map<String, Any?>)

/** Holds the payload encoder. */
object DiscountFailureHandler {
    /** Encodes a payload as one JSON object. */
    object Encoder {
        fun encode(value: DiscountRedemptionHandler): String = JSONObject(value.fields).toString()
    }

    @JvmField
    val encoder = Encoder
}
