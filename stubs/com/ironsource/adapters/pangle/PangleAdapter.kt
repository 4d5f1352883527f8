// Stand-in for the ironSource Pangle adapter: a banner load for a placement. No Pangle SDK is present here, so the load
// ends in no fill (Pangle's code 20001).
package com.ironsource.adapters.pangle

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.sdk.BannerSmashListener

class PangleAdapter {
    companion object {
        @JvmStatic
        fun e(size: ISBannerSize, smashListener: BannerSmashListener, placementId: String?, request: PAGBannerRequest, adListener: PangleBannerAdListener) {
            adListener.onError(20001, "No fill for $placementId (${size.width}x${size.height})")
        }
    }
}
