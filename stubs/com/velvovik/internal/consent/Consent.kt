// Stand-in for the CAS mediation SDK: the consent flow (ConsentManager),
// the privacy settings, and the consent platforms (simple GDPR platform, Google UMP factory).
package com.velvovik.internal.consent

import android.app.Application

/** The consent state: mode (0 none, 2 Google UMP, else simple), status and the platform in use (global). */
class ConsentManager {
    var listener: ((Int) -> Unit)? = null
    var global: ConsentPlatform? = null
    var appSet = false
    var mode = 0
    var status = 0
    var state = 0
        private set
    /** The last status applied to the app's settings. */
    var applied: Int? = null
        private set

    fun updateState(state: Int) {
        this.state = state
    }

    /** Applies [status] and tells the listener. */
    fun onGlobalSettingsApplied(status: Int) {
        applied = status
        listener?.invoke(status)
    }
}

/** The app's privacy settings: user consent (1 given), regulation ("gdpr", "ccpa") and GDPR subjection. */
class PrivacySettings {
    var userConsent = 0
    var regulation = ""
    var subjectToGdpr = false

    fun isSubjectToGdpr() = subjectToGdpr || regulation == "gdpr"
}

/** A consent platform; running it on the main thread applies its decision to the consent state. */
abstract class ConsentPlatform : Runnable {
    var listener: ((Int) -> Unit)? = null
    var subjectToGDPR = false
    var source = 0
}

/** Shows no form: a GDPR subject counts as consent obtained (5), anyone else as not required (4). */
class SimpleConsentPlatform : ConsentPlatform() {
    override fun run() {
        val status = if (subjectToGDPR) 5 else 4
        com.velvovik.internal.services.ServiceLocator.consent.status = status
        com.velvovik.internal.services.ServiceLocator.consent.onGlobalSettingsApplied(status)
        listener?.invoke(status)
    }
}

/** Builds the Google UMP platform; the UMP SDK is not in this build, so it fails. */
object UmpPlatformFactory {
    fun create(app: Application): ConsentPlatform = throw IllegalStateException("User Messaging Platform not available")
}
