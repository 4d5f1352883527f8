// Stand-in for the CAS mediation SDK (renamed com.velvovik): the native ad view (CASNativeView);
// binds the placeholder ad: a solid shape and the word "Ad". The SDK's own view waits in
// pending/com/velvovik/sdk/nativead/CASNativeView.kt.
package com.velvovik.sdk.nativead

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.velvovik.internal.content.nativead.f_2

/** Holds the asset views the app registers and binds a native ad into them. */
open class CASNativeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var mediaView: CASMediaView? = null
    var headlineView: TextView? = null
    var adLabelView: TextView? = null
    var iconView: ImageView? = null
    var bodyView: TextView? = null
    var callToActionView: TextView? = null
    var starRatingView: View? = null

    /** Binds the placeholder and reports the impression. */
    fun setNativeAd(ad: b_2?) {
        val renderer = ad as? f_2 ?: return
        mediaView?.background = GradientDrawable().apply { setColor(Color.rgb(40, 60, 120)) }
        headlineView?.text = "Ad"
        adLabelView?.text = "Ad"
        callToActionView?.setOnClickListener { }
        renderer.g?.f(renderer.b)
    }
}
