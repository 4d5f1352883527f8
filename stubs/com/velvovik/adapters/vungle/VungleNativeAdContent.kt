// Stand-in for the CAS mediation SDK's Vungle adapter: a native ad's content.
package com.velvovik.adapters.vungle

import com.vungle.ads.NativeAd

class VungleNativeAdContent(val nativeAd: NativeAd)
