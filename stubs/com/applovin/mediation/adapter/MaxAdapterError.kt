// Stand-in for the AppLovin MAX SDK's adapter error (com.applovin.mediation.adapter.MaxAdapterError).
package com.applovin.mediation.adapter

/** An adapter's error code and message; the network's own code and message may go with it. */
class MaxAdapterError(val code: Int, val message: String) {
    var mediatedNetworkErrorCode = 0
        private set
    var mediatedNetworkErrorMessage = ""
        private set

    constructor(base: MaxAdapterError, networkCode: Int, networkMessage: String) : this(base.code, base.message) {
        mediatedNetworkErrorCode = networkCode
        mediatedNetworkErrorMessage = networkMessage
    }

    override fun toString() = "MaxAdapterError(code=$code, message=$message, network=$mediatedNetworkErrorCode $mediatedNetworkErrorMessage)"

    companion object {
        val NO_FILL = MaxAdapterError(204, "No Fill")
        val INTERNAL_ERROR = MaxAdapterError(-5209, "Internal Error")
        val AD_EXPIRED = MaxAdapterError(-5206, "Ad Expired")
        val TIMEOUT = MaxAdapterError(-5202, "Timeout")
        val NO_CONNECTION = MaxAdapterError(-5207, "No Connection")
        val INVALID_CONFIGURATION = MaxAdapterError(-5203, "Invalid Configuration")
        val AD_DISPLAY_FAILED = MaxAdapterError(-4205, "Ad Display Failed")
    }
}
