/*
 * Provides the free-premium fragment's plan text, hint, divider, trial tip and four buttons.
 * inflate inflates against the fragment's container and passes each view to the constructor.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.pack.deeply.words.R

/** Binding of R.layout.fragment_free_premium: plan text, offer hint, divider, trial tip and the buttons. */
class FreePremiumBinding(
    private val rootView: LinearLayout,
    val preconditionTv: TextView,
    val dividerView: View,
    val afterFirstHint: TextView,
    val tipTv: TextView,
    val payBtn: View,
    val plansTv: View,
    val restoreTv: View,
    val privacyTv: View,
) : ViewBinding {
    /**
     * Returns the LinearLayout created in inflate.
     */
    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * The container supplies layout params but is not attached to, as fragments require; it
         * may be null.
         */
        fun inflate(inflater: LayoutInflater, container: ViewGroup?): FreePremiumBinding {
            val root = inflater.inflate(R.layout.fragment_free_premium, container, false) as LinearLayout
            // findViewById with !! throws NullPointerException on a missing id, while
            // requireViewById throws IllegalArgumentException, so the failure type depends on
            // which view is absent.
            return FreePremiumBinding(root, root.findViewById<TextView>(R.id.precondition_tv)!!, root.findViewById<View>(R.id.divider_view)!!,
                root.findViewById<TextView>(R.id.after_first_hint)!!, root.findViewById<TextView>(R.id.tip_tv)!!,
                root.requireViewById(R.id.pay_btn), root.requireViewById(R.id.plans_tv), root.requireViewById(R.id.restore_tv), root.requireViewById(R.id.privacy_tv))
        }
    }
}
