// Stand-in for the CAS mediation SDK: the native ad's media view.
package com.velvovik.sdk.nativead

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

/** Holds the native ad's picture; the placeholder paints a solid shape. */
class CASMediaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var imageScaleType = ImageView.ScaleType.CENTER_CROP
        private set

    fun setImageScaleType(type: ImageView.ScaleType) {
        imageScaleType = type
    }
}
