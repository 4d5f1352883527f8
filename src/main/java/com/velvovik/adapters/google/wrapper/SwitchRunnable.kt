/*
 * Runs one of many unrelated actions chosen by the integer kind, casting the untyped target to the
 * type that action needs. Callers post instances to the main thread through
 * MediationServiceProvider.executeOnMainThread, as BridgeAd does with kind 0. Only the callers
 * keep kind and target matched, and a mismatch fails with ClassCastException when run executes.
 * Only kinds 7, 12 and 15 catch errors; every other branch lets exceptions escape run. Any kind
 * outside 0 to 28, including negative values, falls to the last branch.
 */
package com.velvovik.adapters.google.wrapper

import defaults.DefaultAdsSettings
import initialization.DnsClickListener
import settings.SettingsFragment
import startup.AdsStartup
import storage.PersistentQueue
import support.ConditionChecker

import android.app.Application
import android.util.Log
import android.view.ViewGroup

import androidx.room.O_2

import com.velvovik.adapters.google.GoogleAdListener
import com.velvovik.adapters.google.GoogleBannerAdapter
import com.velvovik.adapters.mintegral.MintegralViewAd
import com.velvovik.adapters.vungle.VungleNativeAdContent
import com.velvovik.internal.bidding.BidHandler
import com.velvovik.internal.consent.ConsentPlatform
import com.velvovik.internal.consent.SimpleConsentPlatform
import com.velvovik.internal.consent.UmpPlatformFactory
import com.velvovik.internal.content.AdException
import com.velvovik.internal.content.ContentAdHandler
import com.velvovik.internal.content.banner.BannerAdController
import com.velvovik.internal.content.nativead.NativeAdCallback
import com.velvovik.internal.content.screen.ScreenAd
import com.velvovik.internal.main.InitializationState
import com.velvovik.internal.main.MainAdAdapter
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.LoadResult
import com.velvovik.sdk.base.MediationServiceProvider
import com.velvovik.sdk.nativead.CASNativeView
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.firebase.messaging.y_2
import com.inmobi.ads.InMobiAudio
import com.inmobi.media.A0_2
import com.inmobi.media.F4_2
import com.inmobi.media.O8
import com.inmobi.media.S5_2
import com.inmobi.media.W1_2
import com.inmobi.media.Xn
import com.inmobi.media.gi
import com.inmobi.media.li
import com.inmobi.media.ro
import com.inmobi.media.z2_2
import com.mbridge.msdk.out.MBBannerView
import com.vungle.ads.VungleBannerView

import java.lang.ref.WeakReference
import java.util.ArrayList

internal class SwitchRunnable(val target: Any, val kind: Int) : Runnable {

    /**
     * Fixes kind 8 so that a SettingsFragment always selects the consent setup branch.
     */
    constructor(flow: SettingsFragment) : this(flow, 8)

    override fun run() {
        when (kind) {
            0 -> {
                // Video completion is reported before the reward, in that order, on the rewarded
                // callback.
                with(target as MediationRewardedAdCallback) {
                    onVideoComplete()
                    onUserEarnedReward()
                }
            }
            // The ad is held weakly. If it was collected or has no listener, nothing happens;
            // otherwise the impression is sent, with a verbose log in debug mode.
            1 -> ((target as WeakReference<*>).get() as LoadResult?)?.let { ad ->
                ad.listener?.let { listener ->
                    if (ServiceLocator.isDebugMode())
                        O_2.f(listener, "(D) Auto impression after delay", Log.VERBOSE)
                    listener.onAdImpression(ad)
                }
            }
            2 -> {
                with(target as GoogleBannerAdapter) {
                    // The listener is read from the AdView before destroy is called. The bridged
                    // LoadResult behind a GoogleAdListener is then destroyed too, while any other
                    // listener type leaves it untouched.
                    val ad = adView as AdView
                    val wrapper = ad.adListener as? GoogleAdListener
                    ad.destroy()
                    wrapper?.bridge?.mediationAd?.destroy()
                }
            }
            3 -> (target as MBBannerView).release()
            4 -> {
                with(target as MintegralViewAd) {
                    layoutTask = null
                    // Removing and re-adding the content view puts it back as the last child of
                    // the same ViewGroup; a view without a ViewGroup parent is left alone.
                    contentView?.let { view ->
                        val parent = view.parent
                        if (parent is ViewGroup) {
                            parent.removeView(view)
                            parent.addView(view)
                        }
                    }
                }
            }
            5 -> (target as VungleNativeAdContent).nativeAd.unregisterView()
            6 -> (target as VungleBannerView).finishAd()
            7 -> with(target as BidHandler) {
                // Builds the request body and a builder for endpoint, passes both with the content
                // type to O_2.R, then hands the result of O_2.K to handleResponse; any throwable
                // in these steps goes to handleError instead.
                try {
                    O_2.f(this, "Fetch bid", Log.DEBUG)
                    val body = buildRequestBody()
                    val builder = createRequestBuilder(endpoint)
                    O_2.R(builder, body, requestContentType())
                    handleResponse(O_2.K(builder, this))
                } catch (e: Throwable) {
                    handleError(e)
                }
            }
            8 -> with(ServiceLocator.consent) {
                // Clears the consent listener before choosing a path. An existing global platform
                // reports 13, mode 0 skips platform creation, and other modes need an Application
                // context.
                listener = null
                when {
                    global != null -> onGlobalSettingsApplied(13)
                    mode == 0 -> {
                        updateState(5)
                        // With mode 0 the status becomes 5 for a user subject to GDPR and 4
                        // otherwise, and that status is then reported.
                        status = if (ServiceLocator.privacy.isSubjectToGdpr()) 5 else 4
                        onGlobalSettingsApplied(status)
                    }
                    else -> {
                        val app = ServiceLocator.contextService.context as Application?
                        if (app == null) {
                            // Without an Application context, the state and the report are both
                            // 12, and no platform is created.
                            updateState(12)
                            onGlobalSettingsApplied(12)
                        } else {
                            // Mode 2 tries the Google User Messaging Platform only if its class is
                            // found; every other mode uses SimpleConsentPlatform.
                            val platform = when (mode) {
                                2 -> {
                                    var googlePlatform: ConsentPlatform? = null
                                    if (ConditionChecker.findClass("com.google.android.ump.UserMessagingPlatform")
                                            != null
                                    ) {
                                        O_2.f(
                                            this,
                                            "Create Google User Messaging platform",
                                            Log.DEBUG
                                        )
                                        try {
                                            googlePlatform = UmpPlatformFactory.create(app)
                                        } catch (e: Exception) {
                                            O_2.f(
                                                this,
                                                "Failed ${Log.getStackTraceString(e)}",
                                                Log.WARN
                                            )
                                        }
                                    }
                                    // Falls back to the simple platform when UMP is missing or could not be created
                                    googlePlatform ?: run {
                                        O_2.f(this, "Google User Messaging platform not included in build", Log.DEBUG)
                                        O_2.f(this, "Create Simple GDPR platform", Log.DEBUG)
                                        SimpleConsentPlatform()
                                    }
                                }
                                else -> {
                                    O_2.f(this, "Create Simple GDPR platform", Log.DEBUG)
                                    SimpleConsentPlatform()
                                }
                            }.apply {
                                // The new platform takes the fragment's GDPR flag and source 3
                                // before it becomes global.
                                listener = null
                                subjectToGDPR = (target as SettingsFragment).subjectToGDPR
                                source = 3
                            }
                            global = platform
                            appSet = true
                            // The platform is posted to the main thread only after global and
                            // appSet are set.
                            MediationServiceProvider.executeOnMainThread(platform)
                        }
                    }
                }
            }

            // Kinds 9 to 11 each forward to a single call: a banner refresh, marking the native
            // view selected, and cancelling the screen ad's adQueue.
            9 -> BannerAdController.handleRefresh(target as BannerAdController)
            10 -> with(target as CASNativeView) {
                isSelected = true
            }
            11 -> {
                ConditionChecker.cancel(with(target as ScreenAd) { adQueue })
            }
            12 -> with(target as NativeAdCallback) {
                // A failure while loading the source ad is wrapped in AdException and passed to
                // onLoadFailed rather than thrown.
                try {
                    loadSourceAd()
                } catch (e: Throwable) {
                    onLoadFailed(AdException("Load source ad failed", e))
                }
            }
            13 -> {
                // This is an unchecked cast: every element must be a NativeAdCallback, and each
                // one is notified in list order.
                val list = target as ArrayList<NativeAdCallback>
                for (callback in list) {
                    callback.notifyLoaded()
                }
            }
            14 -> with(target as ContentAdHandler) {
                sendRequest(ad.isAdInspector)
            }
            15 -> {
                val main = target as MainAdAdapter
                val initListeners = main.initListeners

                // Nothing runs when no init listeners are registered.
                if (initListeners != null) {
                    val privacy = ServiceLocator.privacy
                    // The fourth argument is true only when userConsent is not 1, the consent
                    // status is at most 3, and CCPA or GDPR applies. For example, userConsent 0,
                    // status 2 and regulation ccpa give true. The last argument is 11 whenever an
                    // init error exists, and otherwise the consent status.
                    val config = DnsClickListener(
                        main.initError,
                        main.customSettings ?: DefaultAdsSettings(main.config.settings),
                        (main.controller.current as InitializationState).sourceInfo,
                        privacy.userConsent != 1 && ServiceLocator.consent.status <= 3
                                && (privacy.regulation == "ccpa" || privacy.isSubjectToGdpr()),
                        if (main.initError != null) 11 else ServiceLocator.consent.status
                    )

                    for (listener in initListeners) {
                        // Each listener's exception is logged and caught, so the remaining
                        // listeners still run.
                        try {
                            // Listener callback: marks startup as initialized when the config has no error, then hands the listener the config
                            if (config.error == null) {
                                AdsStartup.setInitialized(true)
                            }
                            listener(config)
                        } catch (t: Throwable) {
                            O_2.f(main, "Init listener ${Log.getStackTraceString(t)}", Log.ERROR)
                        }
                    }
                    // Listeners stay registered after an error, so a later run of this kind calls
                    // them again.
                    if (config.error == null) {
                        main.initListeners = null
                    }
                }
            }
            16 -> with(target as Application) {
                ServiceLocator.initialize(this)
            }
            17 -> with(target as com.google.android.material.timepicker.e_2) {
                i()
            }

            18 -> with(target as PersistentQueue) {
                // The queue is locked while it is serialized and committed, so it cannot change
                // mid-write. Every item is followed by separator, so items a and b with a comma
                // separator give "a,b," including the trailing comma.
                synchronized(queue) {
                    preferences.edit()
                        .putString(key, buildString {
                            for (item in queue) {
                                append(item)
                                append(separator)
                            }
                        })
                        .commit()
                }
            }

            19 -> with(target as y_2) {
                a.action
                b.trySetResult(null)
            }
            // Kinds 20 to 28 and the fallback pass the target to a static method of its class;
            // kind 23 casts to S5_2 but calls O8.
            20 -> InMobiAudio.a(target as InMobiAudio)
            21 -> A0_2.a(target as A0_2)
            22 -> F4_2.a(target as F4_2)
            23 -> O8.a(target as S5_2)
            24 -> W1_2.a(target as W1_2)
            25 -> Xn.c(target as Xn)
            26 -> gi.a(target as gi)
            27 -> li.a(target as li)
            28 -> ro.a(target as ro)
            else -> z2_2.a(target as z2_2)
        }
    }
}
