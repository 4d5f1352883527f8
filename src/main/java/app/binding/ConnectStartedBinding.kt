/*
 * Holds references to the post-connect page's views, found once by inflate so callers reach them
 * as fields instead of repeated lookups. The IP, city and flag views are each paired with a view
 * whose name ends in Ing.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.pack.deeply.words.R
import com.pack.deeply.words.view.ScanSweepView

/** Binding of R.layout.activity_connect_started, the page shown after a connect. */
class ConnectStartedBinding(
    private val rootView: View,
    @JvmField val nativeAdContainer: ConstraintLayout,
    @JvmField val closeIV: View,
    @JvmField val shareBar: View,
    @JvmField val shareScan: ScanSweepView,
    @JvmField val star1: ImageView,
    @JvmField val star2: ImageView,
    @JvmField val star3: ImageView,
    @JvmField val star4: ImageView,
    @JvmField val star5: ImageView,
    @JvmField val refreshIv: ImageView,
    @JvmField val ipTv: TextView,
    @JvmField val cityTv: TextView,
    @JvmField val countryFlag: ImageView,
    @JvmField val ipTvIng: View,
    @JvmField val cityTvIng: View,
    @JvmField val countryFlagIng: View,
    @JvmField val uploadSpeedText: TextView,
    @JvmField val downloadSpeedText: TextView,
    @JvmField val pingText: TextView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): ConnectStartedBinding {
            // The layout is inflated with no parent, so the root comes back detached and the
            // layout params of its XML root are not applied.
            val r = inflater.inflate(R.layout.activity_connect_started, null, false)
            // Each lookup asserts non-null, so an id missing from the layout throws
            // NullPointerException at inflate rather than on first use.
            fun <T : View> v(id: Int): T = r.findViewById<T>(id)!!
            // The argument order must match the constructor's. Views of the same type, such as the
            // five stars, would swap silently if moved.
            return ConnectStartedBinding(r, v(R.id.native_ad_container), v(R.id.close_iv), v(R.id.share_bar), v(R.id.share_scan),
                v(R.id.star1), v(R.id.star2), v(R.id.star3), v(R.id.star4), v(R.id.star5), v(R.id.refresh_iv), v(R.id.ip_tv),
                v(R.id.city_tv), v(R.id.country_flag), v(R.id.ip_tv_ing), v(R.id.city_tv_ing), v(R.id.country_flag_ing),
                v(R.id.upload_speed_text), v(R.id.download_speed_text), v(R.id.ping_text))
        }
    }
}
