// Stand-in for the CAS mediation SDK (renamed com.velvovik): a banner agent that makes its ad view.
package com.velvovik.mediation.core

import android.view.View

fun interface m_2 {
    fun createView(size: n_2, listener: Any): View
}
