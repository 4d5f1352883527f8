// Stand-in for the CAS mediation SDK: the base of an ad request; a bid's
// payload goes with the network load.
package com.velvovik.internal.content

import com.velvovik.mediation.core.BaseRequest

abstract class AdRequestBase : BaseRequest() {
    var bidPayload: String? = null
    /** The request's label in reports. */
    var label: String? = null
}
