// Stand-in for the CAS mediation SDK (renamed com.velvovik): the base of a network adapter's ad
// (BaseAd, BaseNativeAd) and the request interfaces an adapter reports to.
package com.velvovik.mediation.core

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.velvovik.mediation.api.AdListener2
import com.velvovik.sdk.nativead.NativeAssets

/** A network's ad; the mediation shows it through show(). It stays fresh for an hour. */
open class BaseAd {
    var listener: AdListener2? = null
    private val loadedAt = System.currentTimeMillis()

    open fun isExpired(): Boolean = System.currentTimeMillis() - loadedAt > 3_600_000L

    fun show(listener: AdListener2) {
        this.listener = listener
        showScreen(listener)
    }

    open fun showScreen(listener: AdListener2) {}

    open fun destroy() {
        listener = null
    }
}

/** Marks an adapter that loads its own ad. */
interface AdLoader

interface NativeRequest

/** Told when an adapter's ad has loaded. */
interface LoadCallback {
    fun onAdLoaded(ad: BaseAd)
}
