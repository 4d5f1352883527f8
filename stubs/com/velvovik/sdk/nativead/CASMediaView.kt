// Stand-in for the CAS mediation SDK (renamed com.velvovik): the native ad's media view.
package com.velvovik.sdk.nativead

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** Holds the native ad's picture; the placeholder paints a solid shape. */
class CASMediaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
