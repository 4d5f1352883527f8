// Stand-in for the AppLovin MAX SDK's reward (com.applovin.impl.mediation.MaxRewardImpl).
package com.applovin.impl.mediation

import com.applovin.mediation.MaxReward

class MaxRewardImpl(override val label: String, override val amount: Int) : MaxReward {
    companion object {
        /** MAX's default reward: no label, amount 0. */
        fun createDefault(): MaxReward = MaxRewardImpl("", 0)
    }
}
