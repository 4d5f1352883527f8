// Stand-in for the CAS mediation SDK (renamed com.velvovik): an agent that makes its ad's view for a request.
package com.velvovik.mediation.core

import android.view.View

interface m_2 {
    fun createView(request: n_2, listener: Any): View
}
