/*
 * Builds a fallback mediation source for a screen ad when the remote config has no unit for its
 * format; the ready and failure callbacks simply pass through to ScreenAd.
 */
package com.velvovik.internal.content.screen

import ads.AdError2
import androidx.room.O_2
import com.velvovik.internal.main.MainAdConfig
import com.velvovik.internal.mediation.AdapterStatus
import com.velvovik.internal.mediation.DirectMediation
import com.velvovik.internal.mediation.MediationSource
import com.velvovik.mediation.core.LoadResult
import com.velvovik.sdk.AdType

class DirectScreenAd(format: AdType, casId: String) :
    ScreenAd(format, casId) {

    override fun onAdReady(ad: LoadResult) {
        super.onAdReady(ad)
    }

    override fun onLoadFailed(error: AdError2) {
        super.onLoadFailed(error)
    }

    /**
     * Returns a Direct source only when the format has no entry in adUnits, defaultUnitId contains
     * a slash and the Direct adapter is not MISSING, and it also copies that id into the request
     * as unitId; every other case returns null.
     */
    override fun createDirectMediation(config: MainAdConfig): MediationSource? {
        val content = request as ScreenAdContent
        val format = content.format
        if (config.adUnits[format.value] == null) {
            val ipm = config.defaultUnitId
            if (ipm != null && ipm.contains('/')) {
                val info = DirectMediation.direct
                if (info.checkState(true) != AdapterStatus.MISSING) {
                    val mediation = MediationSource(info, "Direct", 12)
                    content.unitId = ipm
                    return mediation
                }
                O_2.f(
                    this,
                    "Ads configuration requires integration of ${info.name} adapter version ${info.requiredVersion}. Please contact your account manager for support.",
                    6
                )
            }
        }
        return null
    }
}
