/*
 * Provides the invite screen's back button, two content texts and confirm button, found once in
 * inflate.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.pack.deeply.words.R

/** Binding of R.layout.activity_invite. */
class InviteBinding(
    private val rootView: View,
    val inviteBack: View,
    val inviteContent1: TextView,
    val inviteContent2: TextView,
    val btSure: View,
) : ViewBinding {
    /**
     * Returns the root from inflate, typed only as View.
     */
    override fun getRoot(): View = rootView

    companion object {
        /**
         * No parent: the caller attaches the root. Each !! throws if its id is missing.
         */
        fun inflate(inflater: LayoutInflater): InviteBinding {
            val root = inflater.inflate(R.layout.activity_invite, null, false)
            return InviteBinding(root, root.findViewById<View>(R.id.invite_back)!!, root.findViewById<TextView>(R.id.invite_content1)!!,
                root.findViewById<TextView>(R.id.invite_content2)!!, root.findViewById<View>(R.id.bt_sure)!!)
        }
    }
}
