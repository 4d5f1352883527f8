// Stand-in for the CAS mediation SDK (com.velvovik): a network's fill (LoadResult) and the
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
import com.velvovik.mediation.api.AdListener2
import com.velvovik.internal.content.screen.ScreenAd
import com.velvovik.sdk.AdType

/** A request: an adapter's loaded ad reaches it through onAdLoaded. */
abstract class BaseRequest : LoadCallback
/** A request the mediation loads for (its fill or failure goes to a MediationCallback). */
interface IntegrationAd
interface RequestCallback
/** A loaded ad the mediation can show; events go to its listener. */
interface InterstitialLoadable {
    val sourceName: String
    fun setListener(listener: AdListener2?)
    fun showScreen(listener: AdListener2)
}

/** Told when a screen ad's network has loaded. */
interface ScreenLoadCallback {
    fun onAdLoaded(ad: InterstitialLoadable)
}

/** One placeholder fill of [format] from [sourceName]. */
open class LoadResult(val format: AdType, val sourceName: String) {
    private var showListener: AdListener2? = null
    val listener: AdListener2? get() = showListener
    var extras: Any? = null
    val loadedAt = System.currentTimeMillis()
    var dialog: Dialog? = null
    /** The fill's source id, unit, price per mille, bid payload, creative and revenue precision. */
    var sourceId = 0
    var unitId: String? = null
    var costPerMille = 0.0
    var bidResponse: String? = null
    var creativeId: String? = null
    var revenuePrecision = 0
        private set

    fun setRevenuePrecision(precision: Int) {
        revenuePrecision = precision
    }

    /** Takes the source, unit, price, creative and precision of [other]. */
    fun setInformation(other: LoadResult) {
        sourceId = other.sourceId
        unitId = other.unitId
        costPerMille = other.costPerMille
        creativeId = other.creativeId
        revenuePrecision = other.revenuePrecision
    }

    open fun isExpired(): Boolean = System.currentTimeMillis() - loadedAt > 3_600_000L

    fun setListener(listener: AdListener2?) {
        showListener = listener
    }

    /** A network's ad shows itself here; the placeholder shows through show(activity, handler). */
    open fun showScreen(listener: AdListener2) {}

    open fun destroy() {
        showListener = null
    }

    /** Shows over [activity]; a tap on "Ad" is a click, the X closes; a rewarded ad completes after WATCH_MS on screen. */
    fun show(activity: Activity, handler: ScreenAd) = present(activity, { handler.onAdClicked(this) }, { handler.onAdClosed(this) },
        { handler.onAdShown(this); handler.onAdPaid(this) }, { handler.onAdCompleted(this) })

    /** The same page with its events to [listener] (a network adapter's show). */
    fun show(activity: Activity, listener: AdListener2) = present(activity, { listener.onAdClicked(this) }, { listener.onAdDismissed(this) },
        { listener.onAdShowed(this); listener.onAdImpression(this) }, { listener.onUserEarnedReward(this) })

    private fun present(activity: Activity, clicked: () -> Unit, closed: () -> Unit, shown: () -> Unit, completed: () -> Unit) {
        val label = TextView(activity).apply {
            text = "Ad"
            textSize = 48f
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            background = GradientDrawable().apply { setColor(Color.rgb(40, 60, 120)) }
            setOnClickListener { clicked() }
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
            closed()
        }
        dialog = page
        page.show()
        shown()
        if (format == AdType.REWARDED) {
            Handler(Looper.getMainLooper()).postDelayed({ if (dialog === page) completed() }, WATCH_MS)
        }
    }

    companion object {
        const val WATCH_MS = 5_000L
    }
}

/** The placeholder's fill of a screen format. */
class ScreenFill(format: AdType, sourceName: String) : LoadResult(format, sourceName), InterstitialLoadable

/** The network behind every load: fills on the main thread (at the request's source and price), or reports no fill for the formats in noFill (a test's switch). */
object PlaceholderNetwork {
    val noFill = mutableSetOf<AdType>()

    fun load(request: NativeAdCallback, source: String?) {
        Handler(Looper.getMainLooper()).post {
            if (request.format in noFill) request.completeLoad(null, ads.AdError2(3, "No Fill"))
            else if (request is ScreenLoadCallback) request.onAdLoaded(ScreenFill(request.format, source ?: "placeholder"))
            else request.completeLoad(ScreenFill(request.format, source ?: "placeholder").apply {
                sourceId = request.sourceId
                costPerMille = request.costPerMille
            }, null)
        }
    }
}
