/*
 * Provides the cold-start premium page: plan list, close text and icon, sign and condition texts,
 * restore, terms and continue actions, and a progress view. inflate builds the layout without a
 * parent and resolves every id at once. progressView is @JvmField, so Java reads it as a field.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.pack.deeply.words.R

/** Binding of R.layout.activity_premium_cold; progressView shows once the page has waited 5 s. */
class PremiumColdBinding(
    private val rootView: FrameLayout,
    val premiumList: RecyclerView,
    val closeTv: TextView, val premiumSignTv: TextView, val premiumCon7: TextView,
    val closeIv: View, val premiumRestoreTv: View, val premiumTermsTv: View, val premiumContinue: View,
    @JvmField val progressView: View,
) : ViewBinding {
    /**
     * Returns the FrameLayout created in inflate.
     */
    override fun getRoot(): FrameLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): PremiumColdBinding {
            val v = inflater.inflate(R.layout.activity_premium_cold, null, false)
            // The cast requires a FrameLayout root. requireViewById throws
            // IllegalArgumentException on any absent id. Views must be passed in the constructor's
            // order, since several share a type and a swap would still compile.
            return PremiumColdBinding(v as FrameLayout, v.requireViewById(R.id.premium_list), v.requireViewById(R.id.close_tv),
                v.requireViewById(R.id.premium_sign_tv), v.requireViewById(R.id.premium_con7), v.requireViewById(R.id.close_iv),
                v.requireViewById(R.id.premium_restore_tv), v.requireViewById(R.id.premium_terms_tv),
                v.requireViewById(R.id.premium_continue), v.requireViewById(R.id.progress_view))
        }
    }
}
