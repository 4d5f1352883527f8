// Stand-in for the CAS mediation SDK: a bid request to a bidder's endpoint (BidHandler).
package com.velvovik.internal.bidding

import java.net.HttpURLConnection
import java.net.URL

/** Posts [buildRequestBody] to [endpoint]; the answer goes to handleResponse, any failure to handleError. */
abstract class BidHandler(val endpoint: String) {
    abstract fun buildRequestBody(): String
    abstract fun handleResponse(response: String)
    abstract fun handleError(error: Throwable)

    open fun requestContentType() = "application/json"

    open fun createRequestBuilder(url: String) = URL(url).openConnection() as HttpURLConnection
}
