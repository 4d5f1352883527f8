// Stand-in for the CAS mediation SDK: a mediated ad instance and its data
// (MediationInstance, MediationData).
package com.velvovik.internal.mediation

/** The instance's configuration: its price per mille. */
class MediationData(val config: Config) {
    class Config(val cpm: Double)
}

/** A mediated ad about to show: it records the price it shows at and tells its listener of the open. */
class MediationInstance(val onOpened: () -> Unit) {
    var presentedCpm: Double? = null
        private set

    fun willPresentScreen(cpm: Double) {
        presentedCpm = cpm
    }

    fun notifyAdOpened() = onOpened()
}
