// Stand-in for the AppLovin MAX SDK (com.applovin.mediation): the ad MAX reports as its auction's
// winner, its waterfall and a reward.
package com.applovin.mediation

/** The winning ad of a MAX unit: its network, placement, revenue (per impression) and waterfall. */
class MaxAd(
    val adUnitId: String?,
    val networkName: String,
    val networkPlacement: String,
    val revenue: Double,
    val revenuePrecision: String = "exact",
    val creativeId: String? = null,
    val waterfall: MaxAdWaterfallInfo? = null
)

/** The waterfall MAX ran for a load. */
class MaxAdWaterfallInfo(val name: String, val latencyMillis: Long)

/** A reward: its label and amount. */
interface MaxReward {
    val label: String
    val amount: Int
}
