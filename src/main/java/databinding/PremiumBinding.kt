/*
 * Provides the premium fragment's only bound view, the subscription end-date text.
 */
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.pack.deeply.words.R

/** Binding of R.layout.fragment_premium: the subscription's end date. */
class PremiumBinding(private val rootView: LinearLayout, val vipExpireTv: TextView) : ViewBinding {
    /**
     * Returns the LinearLayout created in inflate.
     */
    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * The container lends layout params but is not attached.
         */
        fun inflate(inflater: LayoutInflater, container: ViewGroup?): PremiumBinding {
            val root = inflater.inflate(R.layout.fragment_premium, container, false) as LinearLayout
            // Throws NullPointerException if vip_expire_tv is missing.
            return PremiumBinding(root, root.findViewById<TextView>(R.id.vip_expire_tv)!!)
        }
    }
}
