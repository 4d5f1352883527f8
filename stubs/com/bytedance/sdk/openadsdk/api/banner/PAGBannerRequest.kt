// Stand-in for the Pangle SDK's PAGBannerRequest: a banner request of a size in dp.
package com.bytedance.sdk.openadsdk.api.banner

class PAGBannerRequest(val width: Int, val height: Int)
