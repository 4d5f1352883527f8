// Stand-in for the ironSource Pangle adapter's PangleBannerAdListener: hands a Pangle banner load's error to the
// mediation's smash listener.
package com.ironsource.adapters.pangle

import com.ironsource.mediationsdk.sdk.BannerSmashListener

class PangleBannerAdListener(private val smashListener: BannerSmashListener) {
    fun onError(code: Int, message: String) = smashListener.onBannerAdLoadFailed(code, message)
}
