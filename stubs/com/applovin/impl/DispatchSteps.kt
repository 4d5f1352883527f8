// Stand-in for AppLovin SDK internals: posted steps DispatchTask kinds 6-9, 13, 14
// and 18 run. Each keeps what it was handed in [last]; v2_2.y tells the ad view's listener.
package com.applovin.impl

import android.app.Activity
import android.net.Uri
import com.applovin.adview.AppLovinAdView
import com.applovin.adview.AppLovinAdViewDisplayErrorCode
import com.applovin.adview.AppLovinAdViewEventListener
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl
import com.applovin.sdk.AppLovinAd
import org.json.JSONObject

/** A click handler: c opens a native ad's click, d an ad view's click, each at [Uri] over an activity. */
class g1_2 {
    @JvmField var last: Any? = null

    companion object {
        @JvmStatic
        fun c(handler: g1_2, ad: AppLovinNativeAdImpl, activity: Activity, uri: Uri) {
            handler.last = listOf(ad, activity, uri)
        }

        @JvmStatic
        fun d(handler: g1_2, view: com.applovin.impl.adview.AdViewController, activity: Activity, uri: Uri) {
            handler.last = listOf(view, activity, uri)
        }
    }
}

class f2_2

/** A task's response handler: a(handler, url, request, response). */
class g2_2 {
    @JvmField var last: Any? = null

    companion object {
        @JvmStatic
        fun a(handler: g2_2, url: String, request: f2_2, response: JSONObject) {
            handler.last = listOf(url, request, response)
        }
    }
}

class j_2 {
    @JvmField var last: Any? = null

    class b_2

    companion object {
        @JvmStatic
        fun a(owner: j_2, state: b_2, first: String, second: String) {
            owner.last = listOf(state, first, second)
        }
    }
}

class i_2
class m0_2

/** An error reporter: e(reporter, tag, message, error). */
class s1_2 {
    @JvmField var last: Any? = null

    companion object {
        @JvmStatic
        fun e(reporter: s1_2, tag: String, message: String, error: Throwable) {
            reporter.last = listOf(tag, message, error)
        }
    }
}

object v2_2 {
    /** Tells the ad view's listener that the ad failed to display. */
    @JvmStatic
    fun y(listener: AppLovinAdViewEventListener, ad: AppLovinAd, view: AppLovinAdView, code: AppLovinAdViewDisplayErrorCode) {
        listener.adFailedToDisplay(ad, view, code)
    }
}
