package rewarded

/** A loaded ad kept in the ad cache. */
interface LoadedAd

/** A rewarded ad with the callback told when the user earns the reward. */
class RewardedAdWrapper(val callback: RewardCallback)

/** Told when the user earned a reward. */
fun interface RewardCallback {
    fun onUserEarnedReward()
}
