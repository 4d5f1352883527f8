package ads

/** An ad error: the SDK's code and message. */
open class AdError2(val code: Int, message: String?) {
    val message: String = message ?: "code $code"

    override fun toString(): String = message

    companion object {
        /** The ad was invalidated before it was shown. */
        val EXPIRED = AdError2(1, "Ad expired")

        /** The loaded ad cannot be shown. */
        val NOT_READY = AdError2(2, "Ad not ready")
    }
}
