/*
 * Ad reward settings whose rewardOptions view keeps only the RewardOption entries of the untyped
 * reward_options list.
 */
package ad.data

import kotlinx.serialization.KSerializer

@Ha.ExplicitSerializer
data class Rewarded(
    val enabled: Boolean,
    val max_ads: Int,
    val reward_interval: Int,
    val unit_id: String,
    val reward_options: List<*>,
) {
    val rewardInterval: Int get() = reward_interval
    val maxAds: Int get() = max_ads
    /**
     * The filter runs again on every access, and entries of other types are dropped without
     * notice.
     */
    val rewardOptions: List<RewardOption> get() = reward_options.filterIsInstance<RewardOption>()

    companion object {
        fun serializer(): KSerializer<Rewarded> = RewardedSerializer
    }
}
