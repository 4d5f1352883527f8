// Stand-in for the CAS mediation SDK: the service that finds the activity an ad shows over.
package com.velvovik.mediation

import android.app.Activity

interface ContextService {
    fun findActivity(): Activity?
    /** The application the SDK was initialized with. */
    val context: android.content.Context? get() = null
}
