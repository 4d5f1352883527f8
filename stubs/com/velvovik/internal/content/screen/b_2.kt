// Stand-in for the CAS mediation SDK (renamed com.velvovik): a rewarded ad (RewardedScreenAd);
// the placeholder counts as watched to the end once it is shown.
package com.velvovik.internal.content.screen

import com.velvovik.internal.content.c_2
import com.velvovik.sdk.b_2 as AdType

/** A rewarded screen ad; onReward runs on close when the ad was completed. */
class b_2(casId: String) : a_2(casId, AdType.REWARDED) {
    var onReward: (() -> Unit)? = null

    override fun onClosed(ad: c_2) {
        onReward?.invoke()
    }
}
