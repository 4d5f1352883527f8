/*
 * Keeps one AppLovinMaxBridge per MAX ad unit id and settles its result once MAX has picked a
 * winner. getOrCreateAdapter registers bridges in a concurrent map. takeWinnerAd removes the entry
 * and then returns the ad the bridge handed to its translator, reports a loss for a bid, or keeps
 * or destroys a non-bidding ad. applyAdInfo copies MAX revenue, precision and placement data onto
 * an ad, and notifyLoadFailed settles the unit before passing the error to the request.
 */
package com.velvovik.adapters.applovin.core

import android.util.Log
import androidx.room.O_2
import com.applovin.impl.mediation.MaxRewardImpl
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxReward
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.sdk.AppLovinSdk
import com.velvovik.adapters.applovin.AppLovinHelper
import com.velvovik.internal.content.AdExtras
import com.velvovik.internal.content.AdRequestBase
import com.velvovik.internal.content.nativead.NativeAdCallback
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.BaseAd
import com.velvovik.mediation.core.BiddingAd
import com.velvovik.mediation.core.IntegrationAd
import com.velvovik.mediation.core.LoadResult
import ads.AdError2
import lookup.AdapterLookup
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.max

internal object MaxAdapterUtils {

    internal val defaultReward: MaxReward = MaxRewardImpl.createDefault()
    /**
     * Bridges keyed by MAX ad unit id, at most one per id; an entry is removed when MAX settles
     * that unit.
     */
    private val adapters = ConcurrentHashMap<String, AppLovinMaxBridge>()

    /**
     * When this is false and sdk is set, AppLovinMaxBridge.onAdLoaded passes sdk to b_2.d0 after
     * handing over a loaded ad.
     */
    var debugEnabled = false
    var sdk: AppLovinSdk? = null

    /**
     * The map is read first. If two callers race, putIfAbsent keeps the first bridge, and the
     * return inside apply yields that bridge instead of the new instance.
     */
    fun getOrCreateAdapter(params: MaxAdapterResponseParameters): AppLovinMaxBridge {
        val unitId = params.adUnitId
        val adapter = adapters[unitId]
        if (adapter != null) return adapter
        return AppLovinMaxBridge().apply {
            return adapters.putIfAbsent(unitId, this) ?: this
        }
    }

    /**
     * Returns the ad only when the bridge gave it to its translator. Otherwise the stored result
     * lost and null is returned. A bid gets reportLoss with the winner's price, so revenue 0.0025
     * becomes 2.5 CPM. A non-bidding ad is kept once by re-registering its bridge and is destroyed
     * on its next loss.
     */
    fun takeWinnerAd(winnerAd: MaxAd): LoadResult? {
        val unitId = winnerAd.adUnitId!!
        val adapter = adapters.remove(unitId) ?: return null
        adapter.translator?.loadedAd?.let {
            if (ServiceLocator.isDebug()) O_2.f(adapter, "(D) Core adapter applied loaded ad to MAX for $unitId", 3)
            return it
        }
        val ad = adapter.loadedAd
        if (ad == null) {
            if (ServiceLocator.isDebug()) O_2.f(adapter, "(D) Core adapter have no loaded ad for $unitId", 3)
        } else {
            if (ad is BiddingAd) {
                adapter.loadedAd = null
                try {
                    ad.reportLoss(
                        max(winnerAd.revenue * 1000.0, 0.0), // Revenue to cost per mille
                        102,
                        AppLovinHelper.getSourceId(winnerAd)
                    )
                } catch (e: Throwable) {
                    O_2.f(adapter, "Notice loss " + Log.getStackTraceString(e), 6)
                }
            } else if (adapter.adRetained) {
                adapter.loadedAd = null
                adapter.adRetained = false
                try {
                    ad.destroy()
                } catch (e: Throwable) {
                    O_2.f(adapter, "Destroy ad " + Log.getStackTraceString(e), 6)
                }
            } else {
                adapter.adRetained = true
                adapter.apply {
                    // If another bridge was registered for the unit in the meantime, the kept ad
                    // is destroyed instead.
                    if (adapters.putIfAbsent(unitId, this) != null) {
                        try {
                            ad.destroy()
                        } catch (ignored: Throwable) { }
                    }
                }
            }
            if (ServiceLocator.isDebug()) O_2.f(adapter, "(D) Core adapter loss in MAX for $unitId", 3)
            // Detaching the translator stops later callbacks of this bridge from reporting to it.
            adapter.translator = null
        }
        return null
    }

    /**
     * A known loadResult is copied as it is. Otherwise precision strings map to 1 to 3, or 0 when
     * unknown. MAX data is applied only with a request or a matching source id, and negative
     * revenue is clamped to 0. Source id 5 keeps MAX's unit id and the request label; other
     * sources use the network placement and the label Lost.
     */
    internal fun BaseAd.applyAdInfo(
        maxAd: MaxAd, loadResult: LoadResult?,
        request: IntegrationAd?
    ) {
        if (loadResult != null) {
            setInformation(loadResult)
            if (ServiceLocator.isDebug()) {
                maxAd.networkPlacement.toDoubleOrNull()?.let {
                    if (costPerMille < it) {
                        costPerMille
                    }
                }
            }
            return
        }
        setRevenuePrecision(
            when (maxAd.revenuePrecision) {
                "exact" -> 1
                "publisher_defined" -> 2
                "estimated" -> 3
                else -> 0
            }
        )
        val id = AppLovinHelper.getSourceId(maxAd)
        if (request != null || sourceId == id) {
            sourceId = id
            costPerMille = maxAd.revenue * 1000.0
            if (costPerMille < 0.0) costPerMille = 0.0
            creativeId = maxAd.creativeId
            unitId = if (id == 5) {
                if (request != null && extras == null) {
                    extras = AdExtras(
                        null,
                        (request as AdRequestBase).label,
                        "max",
                        AdapterLookup.getAdapter(id)
                    )
                }
                maxAd.adUnitId
            } else {
                if (extras == null) {
                    extras = AdExtras(
                        null,
                        "Lost",
                        "max",
                        AdapterLookup.getAdapter(id)
                    )
                }
                maxAd.networkPlacement
            }
        }
    }

    /**
     * Settles the unit first and destroys any ad its bridge handed to the translator, ignoring
     * failures. It then applies MAX's waterfall to the request and reports the error.
     */
    internal fun notifyLoadFailed(request: IntegrationAd?, ad: MaxAd, error: AdError2) {
        try {
            takeWinnerAd(ad)?.destroy()
        } catch (ignored: Throwable) { }
        request?.let {
            ad.waterfall?.let { waterfall ->
                AppLovinHelper.applyWaterfall(waterfall, it)
            }
            (it as NativeAdCallback).notifyFailed(error)
        }
    }
}
