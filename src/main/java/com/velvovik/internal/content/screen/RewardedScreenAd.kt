/*
 * Rewarded screen ad that may retry a failed load as an interstitial fill and decides on close
 * whether to reward the user. loadFormat carries that state: onLoadFailed and switchFormat change
 * it, and onAdClosed and onShowError read it to choose how to reward and report. rewardEarned is
 * set by onAdCompleted and consumed once per close.
 */
package com.velvovik.internal.content.screen

import ads.AdError2
import android.util.Log
import androidx.room.O_2
import bridge.RewardBridge
import callback.RewardCallback
import com.velvovik.internal.content.AdContent
import com.velvovik.internal.content.ContentExtras
import com.velvovik.internal.main.MainAdAdapter
import com.velvovik.internal.services.AdEventHandler
import com.velvovik.mediation.core.LoadResult
import com.velvovik.sdk.AdType
import com.velvovik.sdk.base.TaskRunner
import reward.RewardState
import settings.MediationSettings
import java.util.concurrent.atomic.AtomicBoolean

class RewardedScreenAd(casId: String) :
    ScreenAd(AdType.REWARDED, casId) {

    var rewardCallback: RewardCallback? = null

    var loadFormat: Int = 2
    // true -> Use Interstitial Ad to fill Rewarded ad
    // false -> Use Rewarded Ad only
    var extraFillEnabled: Boolean? = null
    /**
     * Set by onAdCompleted and cleared by getAndSet in onAdClosed, so one completion rewards at
     * most one close.
     */
    val rewardEarned = AtomicBoolean(false)

    override fun attachAdapter(mainAdapter: MainAdAdapter) {
        super.attachAdapter(mainAdapter)
        if (mainAdapter.isInitialized) {
            val config = mainAdapter.config
            config.optBoolean("rewarded_extra_fill")?.let {
                extraFillEnabled = it
                O_2.f(this, "Extra fill interstitial ad enabled = $it by remote configuration", 3)
            }
        }
    }

    override fun switchFormat(format: AdType) {
        // At loadFormat 1 or 7 the requested format is replaced by REWARDED or INTERSTITIAL, and
        // the chosen type's value is stored back into loadFormat.
        val newFormat = when (loadFormat) {
            1 -> AdType.REWARDED
            7 -> AdType.INTERSTITIAL
            else -> format
        }
        loadFormat = newFormat.value
        super.switchFormat(newFormat)
    }

    override fun release(justHide: Boolean) {
        super.release(justHide)
        rewardCallback = null
    }

    override fun onAdClosed(ad: LoadResult) {
        val content = impression
        if (content != null) {
            // Rewards when completion was seen or loadFormat is 1; otherwise only when the network
            // settings set always_reward_user to 1.
            if (rewardEarned.getAndSet(false) || loadFormat == 1) {
                rewardUser(content, ad)
            } else {
                val settings = (ad.extras as? ContentExtras)?.network?.findSettings()
                if (settings != null && settings.optInt(0, "always_reward_user") == 1) {
                    if (O_2.t(this, 3)) {
                        O_2.f(this, ad.sourceName + ": Remote config allows rewarding the user", 3)
                    }
                    rewardUser(content, ad)
                }
            }
        }
        super.onAdClosed(ad)
    }

    override fun onAdCompleted(ad: LoadResult) {
        rewardEarned.set(true)
    }

    override fun onShowError(error: AdError2) {
        if (loadFormat == 1) {
            // The error goes out tagged as INTERSTITIAL, and the content is then restored to
            // REWARDED so later requests keep the rewarded format.
            val content = request as ScreenAdContent
            content.format = AdType.INTERSTITIAL
            content.dispatchShowError(this, error)
            content.format = AdType.REWARDED
        } else {
            request.dispatchShowError(this, error)
        }
    }

    fun rewardUser(content: AdContent, ad: LoadResult) {
        // Runs only when checkAndSetFlag(4) returns false; exceptions from the callback are caught
        // so onAdClosed still reaches super.
        if (!content.checkAndSetFlag(4)) {
            if (O_2.t(this, 2)) {
                O_2.f(this, ad.sourceName + ": User Earned Reward", 2)
            }
            (content.source.eventFactory as AdEventHandler).createEvent(5)?.let {
                it.setContent(content, null)
                TaskRunner.execute(it)
            }
            try {
                val callback = rewardCallback
                if (callback != null) {
                    val state = callback.target as RewardState
                    state.rewarded = true
                    RewardBridge.dispatch(content, state.listener, "rewarded", RewardBridge.toPayload(state.params))
                }
            } catch (e: Throwable) {
                O_2.f(this, "On User earned reward " + Log.getStackTraceString(e), 6)
            }
        }
    }

    /**
     * Rewarded ads have no show interval, so isReadyToShow never waits on time for them.
     */
    override fun getWaitTime(): Int {
        return 0
    }

    override fun onLoadFailed(error: AdError2) {
        // Only a load at loadFormat 2 failing with a code other than 9 retries as interstitial,
        // and a non-null extraFillEnabled overrides the global setting. The retry returns early,
        // so the failure reaches super only when fill is off or the retry itself fails.
        if (loadFormat == 2 && error.code != 9) {
            if (extraFillEnabled ?: MediationSettings.instance.extraFill) {
                O_2.f(this, "Try load Interstitial Ad for Rewarded", 4)
                loadFormat = 7
                loadAd(loadType, null)
                return
            }
        }
        super.onLoadFailed(error)
    }
}
