// Stand-in for Facebook Audience Network (com.facebook.ads): interstitial and native ads. A load
// fills from the CAS stand-in's placeholder network (PlaceholderNetwork.noFill makes it fail);
// the native ad's assets are the placeholder's (a solid shape and the word "Ad").
package com.facebook.ads

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.velvovik.mediation.core.PlaceholderNetwork
import com.velvovik.sdk.AdType

interface Ad

class AdError(val errorCode: Int, val errorMessage: String)

/** A load's options; the bid payload is kept as given. */
open class LoadConfigBuilder<B : LoadConfigBuilder<B>> {
    var listener: AdListener? = null
    var bid: String? = null

    @Suppress("UNCHECKED_CAST")
    fun withAdListener(listener: AdListener): B = apply { this.listener = listener } as B

    @Suppress("UNCHECKED_CAST")
    fun withBid(bid: String?): B = apply { this.bid = bid } as B

    fun build(): LoadConfigBuilder<B> = this
}

/** The network's ad for [placementId]; it fills or fails on the main thread. */
abstract class AdBase(val context: Context, val placementId: String, private val format: AdType) : Ad {
    var listener: AdListener? = null
    var isAdInvalidated = false
        private set

    fun loadAd(config: LoadConfigBuilder<*>) {
        listener = config.listener
        Handler(Looper.getMainLooper()).post {
            if (format in PlaceholderNetwork.noFill) listener?.onError(this, AdError(1001, "No fill"))
            else listener?.onAdLoaded(this)
        }
    }

    open fun destroy() {
        isAdInvalidated = true
    }
}

class InterstitialAd(context: Context, placementId: String) : AdBase(context, placementId, AdType.INTERSTITIAL) {
    class Builder : LoadConfigBuilder<Builder>()

    fun buildLoadAdConfig() = Builder()

    /** Shows the network's full-screen page (no view without an activity here), which closes after SHOW_MS. */
    fun show(): Boolean {
        val listener = listener as? InterstitialAdListener ?: return false
        listener.onInterstitialDisplayed(this)
        listener.onLoggingImpression(this)
        Handler(Looper.getMainLooper()).postDelayed({ listener.onInterstitialDismissed(this) }, SHOW_MS)
        return true
    }

    companion object {
        const val SHOW_MS = 5_000L
    }
}

abstract class NativeAdBase(context: Context, placementId: String) : AdBase(context, placementId, AdType.NATIVE) {
    enum class MediaCacheFlag { NONE, ALL }
}

/** The placeholder native ad: the word "Ad", a solid-shape icon, no image URLs. */
class NativeAd(context: Context, placementId: String) : NativeAdBase(context, placementId) {
    enum class AdCreativeType { IMAGE, VIDEO }

    class Image(val url: String?)

    class Builder : LoadConfigBuilder<Builder>() {
        fun withMediaCacheFlag(flag: MediaCacheFlag) = this
        fun withPreloadedIconView(width: Int, height: Int) = this
    }

    fun buildLoadAdConfig() = Builder()

    val adHeadline = "Ad"
    val advertiserName = "Placeholder"
    val adUntrimmedBodyText = "Ad"
    val adCallToAction = "Open"
    val adCoverImage: Image? = null
    val adIcon: Image? = null
    val preloadedIconViewDrawable: Drawable = GradientDrawable().apply { setColor(Color.rgb(40, 60, 120)) }
    val aspectRatio = 1.91
    val adCreativeType = AdCreativeType.IMAGE
    private var registered: List<View> = emptyList()

    /** Clicks on [clickables] go to the listener; the impression is logged once registered. */
    fun registerViewForInteraction(view: View, mediaView: MediaView, iconView: ImageView?, clickables: List<View>) {
        registered = clickables
        clickables.forEach { it.setOnClickListener { listener?.onAdClicked(this) } }
        listener?.onLoggingImpression(this)
    }

    fun unregisterView() {
        registered.forEach { it.setOnClickListener(null) }
        registered = emptyList()
    }
}

/** The native ad's media: a solid shape. */
class MediaView(context: Context) : FrameLayout(context) {
    init {
        background = GradientDrawable().apply { setColor(Color.rgb(40, 60, 120)) }
    }
}

/** The ad-choices icon. */
class AdOptionsView(context: Context, ad: NativeAdBase, layout: View?) : FrameLayout(context) {
    private var sizeDp = 0
    private var single = false

    fun setIconSizeDp(size: Int) {
        sizeDp = size
    }

    fun setSingleIcon(single: Boolean) {
        this.single = single
    }
}
