/*
 * Provides the premium purchase screen: top bar, back, upgrade and restore buttons, a Lottie
 * animation with its wrapper, a loading view and the price text. inflate resolves each id once.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.airbnb.lottie.LottieAnimationView
import com.pack.deeply.words.R

/** Binding of R.layout.activity_premium_buy. */
class PremiumBuyBinding(
    private val rootView: FrameLayout,
    val topBar: View,
    val premiumBack: View,
    val premiumUpgrade: View,
    val restorePurchase: View,
    val lottie: LottieAnimationView,
    val lottieLl: LinearLayout,
    @JvmField val loadingView: View,
    val premiumPrice: TextView,
) : ViewBinding {
    /**
     * Returns the FrameLayout created in inflate.
     */
    override fun getRoot(): FrameLayout = rootView

    companion object {
        /**
         * No parent is given; the root must be a FrameLayout or the cast throws.
         */
        fun inflate(inflater: LayoutInflater): PremiumBuyBinding {
            val v = inflater.inflate(R.layout.activity_premium_buy, null, false)
            // Looked up once because the same view fills two constructor slots.
            val lottieLl = v.requireViewById<LinearLayout>(R.id.lottie_ll)
            // lottieLl is passed as both lottieLl and loadingView, so showing or hiding either one
            // changes the other.
            return PremiumBuyBinding(v as FrameLayout, v.requireViewById<View>(R.id.top_bar), v.requireViewById<View>(R.id.premium_back),
                v.requireViewById<View>(R.id.premium_upgrade), v.requireViewById<View>(R.id.restore_purchase),
                v.requireViewById<LottieAnimationView>(R.id.lottie), lottieLl, lottieLl, v.requireViewById(R.id.premium_price))
        }
    }
}
