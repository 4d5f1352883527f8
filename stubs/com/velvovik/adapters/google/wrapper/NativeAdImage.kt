// Stand-in for the CAS mediation SDK's Google adapter: a native image for the mapper.
package com.velvovik.adapters.google.wrapper

import android.graphics.drawable.Drawable
import android.net.Uri
import com.google.android.gms.ads.formats.NativeAd

class NativeAdImage(private val drawable: Drawable?, private val uri: Uri?) : NativeAd.Image() {
    override fun getDrawable(): Drawable? = drawable
    override fun getUri(): Uri? = uri
    override fun getScale(): Double = 1.0
}
