// Stand-in for AppLovin MAX internals: the parameters of a mediated ad's load.
package com.applovin.impl.mediation

class MediationLoadParameters(val adUnitId: String)
