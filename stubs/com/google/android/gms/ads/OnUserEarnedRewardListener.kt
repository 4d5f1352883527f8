// Stand-in for Google Mobile Ads: the listener told when a rewarded ad's user earned the reward.
package com.google.android.gms.ads

import com.google.android.gms.ads.rewarded.RewardItem

interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(rewardItem: RewardItem)
}
