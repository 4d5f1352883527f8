/*
 * Hosts a native ad in a FrameLayout whose one direct child is the renderer's container, and sends
 * later child adds and removes into that container. setAdTemplateSize picks a layout from the
 * requested size and inflates it into the container. It then finds each asset view by id and
 * styles it by size category. setNativeAd unbinds the previous ad from the view it was bound to,
 * then binds the new content through the same renderer. The asset fields hold whatever the last
 * inflate found, so clickableViews and binding depend on setAdTemplateSize having run first.
 */
package com.velvovik.sdk.nativead

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.a_2
import androidx.room.O_2

import ads.AdSize

import com.velvovik.adapters.google.wrapper.SwitchRunnable
import com.velvovik.internal.content.nativead.NativeAdRenderer
import com.velvovik.internal.content.nativead.NativeViewRenderer
import com.velvovik.sdk.android.SdkAndroidConstants
import com.velvovik.sdk.android.SdkAndroidDrawables
import com.velvovik.sdk.android.SdkAndroidLayouts
import com.velvovik.sdk.base.MainHandler

import compat.ContextCompatUtil

import helpers.ConditionChecker

/**
 * LeakingThis is suppressed because init calls the overridden addView, which reads renderer, while
 * construction is still running.
 */
@Suppress("LeakingThis")
open class CASNativeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, 0), NativeAssets {

    /**
     * Each asset field is reassigned from the inflated template in setAdTemplateSize, and becomes
     * null when that template has no view with the matching id.
     */
    override var adChoicesView: CASChoicesView? = null
    override var headlineView: TextView? = null
    override var iconView: ImageView? = null
    override var mediaView: CASMediaView? = null
    override var callToActionView: Button? = null
    override var priceView: TextView? = null
    override var bodyView: TextView? = null
    override var adLabelView: TextView? = null
    override var advertiserView: TextView? = null
    override var reviewCountView: TextView? = null
    override var starRatingView: View? = null
    override var storeView: TextView? = null

    /**
     * Owns the container kept as the first direct child; every other child ends up inside it.
     */
    internal val renderer: NativeViewRenderer

    init {
        renderer = NativeViewRenderer(context)
        // childCount is 0 here, so addView takes its first branch and sizes the container from
        // this view's own layoutParams.
        addView(renderer.container)
    }

    /**
     * Built fresh on each read from the five asset views, dropping nulls. For example, a template
     * with only a headline and a button yields a list of 2.
     */
    override val clickableViews: ArrayList<View>
        get() = arrayListOf(
            headlineView,
            advertiserView,
            bodyView,
            iconView,
            callToActionView
        ).filterNotNullTo(ArrayList(5))

    /**
     * The caller's index is not used for views placed inside the container, and the first direct
     * child gets params derived from this view's layoutParams instead of the passed ones.
     */
    final override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        if (child == null) {
            super.addView(null, index, params)
            return
        }
        if (childCount == 0) {
            ConditionChecker.checkNull(child)
            super.addView(child, index, renderer.toChildLayoutParams(layoutParams))
            return
        }
        val viewGroup = renderer.container
        when (child) {
            viewGroup -> super.addView(child, index, params)
            else -> {
                viewGroup.addView(child, params)
                // New children would otherwise be drawn over the choices view, so it is raised,
                // but only while the container is its parent.
                adChoicesView?.let {
                    if (it.parent === viewGroup) viewGroup.bringChildToFront(it)
                }
            }
        }
    }

    /**
     * Direct children go by index; anything else is taken from the container, except
     * adChoicesView, which is left in place.
     */
    final override fun removeView(child: View) {
        val byIndex = super.indexOfChild(child)
        if (byIndex >= 0) {
            super.removeViewAt(byIndex)
        } else {
            val viewGroup = renderer.container
            if (child !== adChoicesView)
                viewGroup.removeView(child)
        }
    }

    /**
     * Only the container's children are cleared. If the container has been detached, the direct
     * children are dropped and the container is re-added through addView's childCount == 0 branch.
     */
    final override fun removeAllViews() {
        val viewGroup = renderer.container
        viewGroup.removeAllViews()
        if (viewGroup.parent !== this) {
            ConditionChecker.checkNull(viewGroup)
            removeAllViewsInLayout()
            requestLayout()
            addView(viewGroup)
        }
    }

    final override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val renderer = renderer
        renderer.onAttached(this)
        // Posted on MainHandler 2000 ms after each attach.
        MainHandler.postDelayed(2000, SwitchRunnable(this, 10))
        if (!isHardwareAccelerated) {
            // The warning goes to O_2.f along with the renderer.
            O_2.f(renderer, "Attached to non-hardware accelerated window: " +
                    "some native ad views require hardware accelerated Activities to render properly.", 4)
        }
    }

    override fun getChildCount(): Int {
        return super.getChildCount()
    }

    /**
     * The first direct child, unless it is the container, and the container itself both get params
     * derived from the new ones before this view takes them.
     */
    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        val viewGroup = renderer.container
        when (val current = super.getChildAt(0)) {
            viewGroup -> {}
            else -> current?.layoutParams = renderer.toChildLayoutParams(params)
        }
        viewGroup.layoutParams = renderer.toChildLayoutParams(params)
        super.setLayoutParams(params)
    }

    fun setAdTemplateSize(size: AdSize) {
        // Repeating the same size does nothing, so the template is not re-inflated.
        if (renderer.templateSize == size) return
        renderer.templateSize = size
        val params = layoutParams
        when (val current = super.getChildAt(0)) {
            renderer.container -> {}
            else -> current?.layoutParams = renderer.toChildLayoutParams(params)
        }
        renderer.container.layoutParams = renderer.toChildLayoutParams(params)

        // Sizes map by height to categories: 320x50 gives 0, 320x100 gives 1, 320x30 gives 3, and
        // 300x250 gives 2.
        val sizeCategory = if (size.height < 50) { // Small
            3
        } else if (size.height < 90) { // Banner
            0
        } else if (size.height < 200) { // Leaderboard
            1
        } else { // Medium Rectangle or full screen
            2
        }

        // Categories 0 and 1 share the banner layout and differ only in the text sizes set below.
        // In category 2, 360x640 is portrait with width at least 350 and height at least 500, so
        // it is full-screen portrait, while 300x250 falls through to the mrec layout.
        val layoutId = when (sizeCategory) {
            2 -> {
                val portrait = size.height >= size.width
                if (portrait && size.width >= 350 && size.height >= 500) { // Full Screen Portrait
                    SdkAndroidLayouts.cas_native_ad_fullscreen_portrait
                } else if (!portrait && size.width >= 500 && size.height >= 350) { // Full Screen Landscape
                    SdkAndroidLayouts.cas_native_ad_fullscreen_landscape
                } else {
                    SdkAndroidLayouts.cas_native_ad_mrec_view
                }
            }
            3 -> SdkAndroidLayouts.cas_native_ad_small_view
            else -> SdkAndroidLayouts.cas_native_ad_banner_view
        }

        val viewGroup = renderer.container
        // Clears the previous template's views while keeping the container attached.
        removeAllViews()
        LayoutInflater.from(context).inflate(layoutId, viewGroup, true)
        val container = viewGroup.getChildAt(0)
        container?.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        // findViewById searches this view's whole tree, which now holds the freshly inflated
        // template.
        adChoicesView = findViewById<CASChoicesView>(SdkAndroidConstants.cas_native_ad_choices)
        headlineView = findViewById<TextView>(SdkAndroidConstants.cas_native_headline)
        bodyView = findViewById<TextView>(SdkAndroidConstants.cas_native_body)
        callToActionView = findViewById<Button>(SdkAndroidConstants.cas_native_cta)
        // Clearing the tint keeps the solid color set below from being tinted.
        callToActionView?.backgroundTintList = null
        callToActionView?.let {
            val drawable = a_2.g(0)
            drawable.setColor(Color.rgb(66, 133, 244))
            val displayMetrics = context.resources.displayMetrics
            // 20 dp rounded to whole pixels: at density 2.75 this is 55.5, truncated to 55.
            drawable.cornerRadius = (20 * displayMetrics.density + 0.5f).toInt().toFloat()
            it.background = drawable
        }
        priceView = findViewById<TextView>(SdkAndroidConstants.cas_native_price)
        adLabelView = findViewById<TextView>(SdkAndroidConstants.cas_native_ad_badge)
        advertiserView = findViewById<TextView>(SdkAndroidConstants.cas_native_advertiser)
        storeView = findViewById<TextView>(SdkAndroidConstants.cas_native_store)
        iconView = findViewById<ImageView>(SdkAndroidConstants.cas_native_icon)
        mediaView = findViewById<CASMediaView>(SdkAndroidConstants.cas_native_media_content)
        starRatingView = findViewById<View>(SdkAndroidConstants.cas_native_rating)
        (starRatingView as? TextView)?.let {
            val starDrawable = ContextCompatUtil.getDrawable(this@CASNativeView.context, SdkAndroidDrawables.cas_star)
            starDrawable?.setTint(Color.rgb(66, 133, 244))
            it.setCompoundDrawablesWithIntrinsicBounds(starDrawable, null, null, null)
        }
        reviewCountView = findViewById<TextView>(SdkAndroidConstants.cas_native_reviews)

        val bgCardLayout = findViewById<LinearLayout>(SdkAndroidConstants.cas_bg_card_liner_layout)

        // Full-screen templates get a dark background.
        when (layoutId) {
            SdkAndroidLayouts.cas_native_ad_fullscreen_portrait,
            SdkAndroidLayouts.cas_native_ad_fullscreen_landscape -> {
                setBackgroundColor(Color.rgb(50, 50, 50))
                if(layoutId == SdkAndroidLayouts.cas_native_ad_fullscreen_portrait)
                {
                    val drawable = a_2.g(0)
                    drawable.setColor(Color.argb(100, 50, 50, 50))
                    val displayMetrics = context.resources.displayMetrics
                    drawable.cornerRadius = (18 * displayMetrics.density + 0.5f).toInt().toFloat()
                    // The !! means the portrait full-screen layout must contain this card id.
                    bgCardLayout!!.background = drawable
                }
            }
            else -> {
                // Other templates get a white background, and the ad label gets a transparent box
                // with 2 dp corners and a 1 dp outline.
                setBackgroundColor(Color.WHITE)
                adLabelView?.let {
                    val drawable = GradientDrawable()
                    drawable.shape = GradientDrawable.RECTANGLE
                    drawable.setColor(Color.TRANSPARENT)
                    val displayMetrics = context.resources.displayMetrics
                    drawable.cornerRadius = (2 * displayMetrics.density + 0.5f).toInt().toFloat()
                    drawable.setStroke((1 * displayMetrics.density + 0.5f).toInt(), Color.rgb(66, 133, 244))
                    it.background = drawable
                }
            }
        }

        // Category 2 templates keep their inflated scale types and text sizes.
        if (sizeCategory != 2) {
            // Image Scale Type
            mediaView?.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            iconView?.let {
                it.scaleType = ImageView.ScaleType.CENTER_INSIDE
                // For a 320x50 template at density 2, the icon becomes 100 px wide, assuming
                // heightInPixels scales by density.
                val layoutParams = it.layoutParams
                // For non-category-2 templates, the icon width is set to the template height in
                // pixels, so the row keeps room for the texts and the button.
                layoutParams.width = size.heightInPixels(context)
                it.layoutParams = layoutParams
            }

            // Text Size
            val mainFontSize = if (sizeCategory == 1) {
                // Category 1 uses larger text, given in sp by setTextSize(float), and caps the
                // button at 160 dp, which is 320 px at density 2.
                headlineView?.setTextSize(20f)
                priceView?.setTextSize(17f)
                bodyView?.setTextSize(17f)
                callToActionView?.let {
                    it.setTextSize(17f)
                    it.setMaxWidth((context.resources.displayMetrics.density * 160f + 0.5f).toInt())
                }
                17f
            } else {
                9f
            }
            // Label, advertiser, store and review count share one size: 17 in category 1, 9 in
            // categories 0 and 3.
            adLabelView?.setTextSize(mainFontSize)
            advertiserView?.setTextSize(mainFontSize)
            storeView?.setTextSize(mainFontSize)
            reviewCountView?.setTextSize(mainFontSize)
        }
    }

    final fun setNativeAd(ad: NativeAdContent?) {
        val renderer = renderer
        // Set even when ad is null or not a renderer.
        renderer.adAssigned = true
        renderer.nativeAd?.let {
            // Detach the previous ad from the view it is still bound to
            val holder = it.viewHolder
            // The unbind runs through the renderer of the view that holds the old ad, which may be
            // a different CASNativeView. viewRef is cleared first.
            val view = holder.viewRef?.get()
            if (view != null) {
                holder.viewRef = null
                view.renderer.unbind(view, it.content)
            }
        }
        val adRender = ad as? NativeAdRenderer
        // Content that is null or not a NativeAdRenderer leaves both nativeAd and loadedContent
        // empty, and nothing is bound.
        if (adRender == null) {
            renderer.nativeAd = null
            renderer.loadedContent = null
            return
        }
        renderer.nativeAd = adRender
        renderer.bind(this, adRender.content, adRender.extras)
    }
}
