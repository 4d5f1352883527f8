// Stand-in for the AppLovin MAX SDK's load parameters for a custom network
// (com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters).
package com.applovin.mediation.adapter.parameters

import android.os.Bundle

/** The MAX unit, the network's placement id, an optional bid, and the server, local and custom parameters. */
class MaxAdapterResponseParameters(
    val adUnitId: String,
    val thirdPartyAdPlacementId: String,
    val bidResponse: String? = null,
    val serverParameters: Bundle = Bundle(),
    val localExtraParameters: Map<String, Any?> = emptyMap(),
    val customParameters: Bundle = Bundle()
)
