// Stand-in for the CAS mediation SDK: the renderer inside CASNativeView
// (NativeViewRenderer); binds the placeholder native ad: a solid shape and the word "Ad".
package com.velvovik.internal.content.nativead

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import android.widget.FrameLayout
import ads.AdSize
import com.velvovik.internal.content.AdContent
import com.velvovik.sdk.nativead.CASNativeView
import java.lang.ref.WeakReference

/** Holds the asset container and the bound ad; the impression goes out once the bound view is attached. */
class NativeViewRenderer(context: Context) {
    val container = FrameLayout(context)
    var templateSize: AdSize? = null
    var adAssigned = false
    var nativeAd: NativeAdRenderer? = null
    var loadedContent: AdContent? = null

    /** The container fills the view as the view's own params say (match_parent when none). */
    fun toChildLayoutParams(params: ViewGroup.LayoutParams?): FrameLayout.LayoutParams =
        FrameLayout.LayoutParams(params?.width ?: ViewGroup.LayoutParams.MATCH_PARENT, params?.height ?: ViewGroup.LayoutParams.MATCH_PARENT)

    fun onAttached(view: CASNativeView) = reportImpression(view)

    fun bind(view: CASNativeView, content: AdContent, extras: Any?) {
        loadedContent = content
        nativeAd?.viewHolder?.viewRef = WeakReference(view)
        view.mediaView?.background = GradientDrawable().apply { setColor(Color.rgb(40, 60, 120)) }
        view.headlineView?.text = "Ad"
        view.adLabelView?.text = "Ad"
        if (view.isAttachedToWindow) reportImpression(view)
    }

    fun unbind(view: CASNativeView, content: AdContent) {
        view.mediaView?.background = null
        view.headlineView?.text = null
        view.adLabelView?.text = null
        if (loadedContent === content) loadedContent = null
    }

    /** One impression per ad content, to the ad's listener. */
    private fun reportImpression(view: CASNativeView) {
        val ad = nativeAd ?: return
        if (ad.viewHolder.viewRef?.get() === view && !ad.content.checkAndSetFlag(2)) ad.impressionListener?.onAdImpression(ad.content)
    }
}
