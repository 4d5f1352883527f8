// Stand-in for the CAS mediation SDK (renamed com.velvovik): a network's fill (LoadResult) and the
// placeholder network that makes it: it shows as a solid page with the word "Ad".
package com.velvovik.mediation.core

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.velvovik.internal.content.nativead.NativeAdCallback
import com.velvovik.internal.content.screen.ScreenAd
import com.velvovik.sdk.AdType

open class BaseRequest
interface IntegrationAd
interface RequestCallback
interface InterstitialLoadable

/** Told when a screen ad's network has loaded. */
interface ScreenLoadCallback {
    fun onAdLoaded(ad: InterstitialLoadable)
}

/** One placeholder fill of [format] from [sourceName]. */
class LoadResult(val format: AdType, val sourceName: String) : InterstitialLoadable {
    var extras: Any? = null
    val loadedAt = System.currentTimeMillis()
    var dialog: Dialog? = null

    fun isExpired(): Boolean = System.currentTimeMillis() - loadedAt > 3_600_000L

    /** Shows over [activity]; a tap on "Ad" is a click, the X closes; a rewarded ad completes after WATCH_MS on screen. */
    fun show(activity: Activity, handler: ScreenAd) {
        val label = TextView(activity).apply {
            text = "Ad"
            textSize = 48f
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            background = GradientDrawable().apply { setColor(Color.rgb(40, 60, 120)) }
            setOnClickListener { handler.onAdClicked(this@LoadResult) }
        }
        val close = TextView(activity).apply {
            text = "X"
            textSize = 24f
            setTextColor(Color.WHITE)
            setPadding(32, 32, 32, 32)
        }
        val page = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        page.setContentView(FrameLayout(activity).apply {
            addView(label, FrameLayout.LayoutParams(-1, -1))
            addView(close, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.END))
        })
        close.setOnClickListener { page.dismiss() }
        page.setOnDismissListener {
            dialog = null
            handler.onAdClosed(this)
        }
        dialog = page
        page.show()
        handler.onAdShown(this)
        handler.onAdPaid(this)
        if (format == AdType.REWARDED) {
            Handler(Looper.getMainLooper()).postDelayed({ if (dialog === page) handler.onAdCompleted(this) }, WATCH_MS)
        }
    }

    companion object {
        const val WATCH_MS = 5_000L
    }
}

/** The network behind every load: fills on the main thread, or reports no fill for the formats in noFill (a test's switch). */
object PlaceholderNetwork {
    val noFill = mutableSetOf<AdType>()

    fun load(request: NativeAdCallback, source: String?) {
        Handler(Looper.getMainLooper()).post {
            if (request.format in noFill) request.completeLoad(null, ads.AdError2(3, "No Fill"))
            else (request as ScreenLoadCallback).onAdLoaded(LoadResult(request.format, source ?: "placeholder"))
        }
    }
}
