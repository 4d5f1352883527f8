// Stand-in for AppLovin MAX internals: the parameters of a mediated ad's load.
package com.applovin.impl.mediation

class h_2(val adUnitId: String)
