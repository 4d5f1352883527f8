// Stand-in for the CAS mediation SDK: the base of a network's native ad
// (BaseNativeAd): the assets the adapter copies, and the hooks the native view calls.
package com.velvovik.mediation

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import com.velvovik.mediation.api.AdListener2
import com.velvovik.mediation.core.BaseAd
import com.velvovik.sdk.nativead.NativeAssets

typealias MediationNativeAdContent = BaseNativeAd

abstract class BaseNativeAd : BaseAd(com.velvovik.sdk.AdType.NATIVE) {
    /** The copied assets by name. */
    val assets = HashMap<String, Any?>()
    val headline get() = assets["headline"] as String?
    val advertiser get() = assets["advertiser"] as String?
    val body get() = assets["body"] as String?
    val callToAction get() = assets["callToAction"] as String?
    val price get() = assets["price"] as String?
    val starRating get() = assets["starRating"] as Float?
    val store get() = assets["store"] as String?
    val icon get() = assets["icon"] as Drawable?
    val iconUri get() = assets["iconUri"] as Uri?
    val mediaContentAspectRatio get() = (assets["aspectRatio"] as Double? ?: 0.0).toFloat()
    val hasVideoContent get() = assets["video"] == true

    fun setHeadline(text: String?) = assets.put("headline", text)
    fun setAdvertiser(text: String?) = assets.put("advertiser", text)
    fun setBody(text: String?) = assets.put("body", text)
    fun setCallToAction(text: String?) = assets.put("callToAction", text)
    fun setMediaImageUri(uri: Uri?) = assets.put("mediaImageUri", uri)
    fun setIcon(icon: Drawable?) = assets.put("icon", icon)
    fun setIconUri(uri: Uri?) = assets.put("iconUri", uri)
    fun setMediaContentAspectRatio(ratio: Double) = assets.put("aspectRatio", ratio)
    fun setHasVideoContent(video: Boolean) = assets.put("video", video)

    abstract fun createAdChoicesContentView(context: Context): View?
    abstract fun createMediaContentView(context: Context): View?
    abstract fun onRenderedInView(view: ViewGroup, container: ViewGroup, assets: NativeAssets, listener: AdListener2)

    /** The view no longer shows this ad: its show listener is dropped. */
    open fun onDetachFromView(view: ViewGroup, container: ViewGroup, assets: NativeAssets) {
        setListener(null)
    }
}
