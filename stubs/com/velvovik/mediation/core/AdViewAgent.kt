// Stand-in for the CAS mediation SDK (com.velvovik): an agent that makes its ad's view for a request.
package com.velvovik.mediation.core

import android.view.View

interface AdViewAgent {
    fun createView(request: AdViewRequest, listener: Any): View
}
