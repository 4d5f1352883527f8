// Stand-in for the CAS mediation SDK (com.velvovik): a content request's options: its format
// and the view request.
package com.velvovik.internal.content.nativead

import com.velvovik.mediation.core.AdViewRequest
import com.velvovik.sdk.AdType

class ContentRequest(@JvmField val format: AdType, private val request: AdViewRequest) {
    fun viewRequest(): AdViewRequest = request
}
