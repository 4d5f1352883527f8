// Stand-in for the CAS mediation SDK: a banner's refresh controller (BannerAdController).
package com.velvovik.internal.content.banner

import com.velvovik.internal.content.nativead.NativeAdCallback

/** Refreshes a banner by loading its request again. */
class BannerAdController(val request: NativeAdCallback) {
    var refreshCount = 0
        private set

    companion object {
        fun handleRefresh(controller: BannerAdController) {
            controller.refreshCount++
            controller.request.load()
        }
    }
}
