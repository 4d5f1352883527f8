// Stand-in for the CAS mediation SDK's banner view. A load fills it with a placeholder ad (a solid
// shape and the word "Ad") and tells the listener; the impression listener is told once the ad is on screen.
package banner

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import bannersize.BannerSize
import com.velvovik.internal.content.AdContent
import com.velvovik.sdk.AdType

/** Told when a banner load fills or fails. */
interface AdViewListener {
    fun onAdViewLoaded(view: BannerAdView)
    fun onAdViewFailed(view: BannerAdView, error: ads.AdError2)
}

class BannerAdView(context: Context) : FrameLayout(context) {
    private var bannerSize = BannerSize.STANDARD
    private var autoload = false
    private var listener: AdViewListener? = null
    private var impressionListener: com.velvovik.sdk.OnAdImpressionListener? = null
    private var impressed = false

    /** The loaded placeholder ad, if any. */
    var ad: AdContent? = null
        private set

    val controller = Controller()

    fun setSize(size: BannerSize) {
        bannerSize = size
    }

    fun setAutoloadEnabled(enabled: Boolean) {
        autoload = enabled
    }

    fun setAdListener(listener: AdViewListener?) {
        this.listener = listener
    }

    fun setOnImpressionListener(listener: com.velvovik.sdk.OnAdImpressionListener?) {
        impressionListener = listener
    }

    inner class Controller {
        /** Fills the view with the placeholder ad on the next main-loop turn, then tells the listener. */
        fun requestLoad(reason: Int, extras: Any?) {
            // A main-thread handler, since a view's own post waits until it is attached.
            Handler(Looper.getMainLooper()).post {
                val density = resources.displayMetrics.density
                removeAllViews()
                addView(TextView(context).apply {
                    text = "Ad"
                    setTextColor(Color.WHITE)
                    gravity = Gravity.CENTER
                    background = GradientDrawable().apply { setColor(Color.DKGRAY) }
                }, LayoutParams((bannerSize.width * density).toInt(), (bannerSize.height * density).toInt(), Gravity.CENTER))
                ad = AdContent(AdType.BANNER)
                impressed = false
                listener?.onAdViewLoaded(this@BannerAdView)
                if (isAttachedToWindow) impress()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        impress()
    }

    private fun impress() {
        val shown = ad ?: return
        if (impressed) return
        impressed = true
        impressionListener?.onAdImpression(shown)
    }
}
