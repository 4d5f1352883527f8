// Stand-in for the CAS mediation SDK: the native ad's asset views
// (NativeAssets) and the ad-choices view.
package com.velvovik.sdk.nativead

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

/** The views a native ad binds its assets into; clickableViews take the ad's clicks. */
interface NativeAssets {
    var adChoicesView: CASChoicesView?
    var headlineView: TextView?
    var iconView: ImageView?
    var mediaView: CASMediaView?
    var callToActionView: Button?
    var priceView: TextView?
    var bodyView: TextView?
    var adLabelView: TextView?
    var advertiserView: TextView?
    var reviewCountView: TextView?
    var starRatingView: View?
    var storeView: TextView?
    val clickableViews: ArrayList<View>
}

/** The ad-choices badge. */
class CASChoicesView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
