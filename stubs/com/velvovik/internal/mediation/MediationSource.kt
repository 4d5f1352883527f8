// Stand-in for the CAS mediation SDK: mediation sources and the direct adapter's
// state (MediationSource, DirectMediation, AdapterStatus); the direct adapter is the placeholder network.
package com.velvovik.internal.mediation

enum class AdapterStatus { READY, MISSING }

/** An adapter's name, required version and state. */
class AdapterInfo(val name: String, val requiredVersion: String) {
    fun checkState(log: Boolean): AdapterStatus = AdapterStatus.READY
}

object DirectMediation {
    val direct = AdapterInfo("Direct", "1.0")
}

/** A source ads are loaded from: its adapter, name and network id. */
class MediationSource(val info: AdapterInfo, val name: String, val networkId: Int)
