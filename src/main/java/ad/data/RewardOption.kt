package ad.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One rewarded-time offer: watching [maxAds] ads unlocks [minutes] of time. */
@Serializable
data class RewardOption(val minutes: Int, @SerialName("max_ads") val maxAds: Int)
