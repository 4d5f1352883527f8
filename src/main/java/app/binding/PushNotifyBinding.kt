/*
 * Holds the push-settings page's back view and its two switches, found once when inflate builds
 * the layout without a parent.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import androidx.viewbinding.ViewBinding
import com.pack.deeply.words.R
import com.pack.deeply.words.view.CustomSwitch

/** Binding of R.layout.activity_push_notify. */
class PushNotifyBinding(
    private val rootView: View,
    @JvmField val back: View,
    @JvmField val allSwitch: CustomSwitch,
    @JvmField val unsecureSwitch: CustomSwitch,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): PushNotifyBinding {
            val root = inflater.inflate(R.layout.activity_push_notify, null, false)
            // The !! makes a missing id fail at inflate with NullPointerException, so the layout
            // must contain push_back, push_all_switch and push_unsecure_switch.
            return PushNotifyBinding(root, root.findViewById<View>(R.id.push_back)!!,
                root.findViewById<CustomSwitch>(R.id.push_all_switch)!!, root.findViewById<CustomSwitch>(R.id.push_unsecure_switch)!!)
        }
    }
}
