/*
 * Binding for the premium screen. inflate loads activity_premium and fetches its back control,
 * plan list, upgrade and restore controls and loading view by id.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.pack.deeply.words.R

/** Binding of R.layout.activity_premium. */
class ActivityPremiumBinding(
    private val rootView: FrameLayout,
    val premiumBack: View,
    val premiumPlans: RecyclerView,
    val premiumUpgrade: View,
    val restorePurchase: View,
    val loadingView: View,
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityPremiumBinding {
            val v = inflater.inflate(R.layout.activity_premium, null, false)
            // The root is cast to FrameLayout, so another root type throws ClassCastException.
            // requireViewById throws IllegalArgumentException when an id is absent.
            return ActivityPremiumBinding(v as FrameLayout, v.requireViewById(R.id.premium_back), v.requireViewById(R.id.premium_plans),
                v.requireViewById(R.id.premium_upgrade), v.requireViewById(R.id.restore_purchase), v.requireViewById(R.id.loading_view))
        }
    }
}
