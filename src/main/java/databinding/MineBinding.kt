/*
 * Provides the mine tab's rows (settings, FAQ, devices, restore, invite) and the restore progress
 * view. inflate inflates against the fragment container and resolves every id at once.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.pack.deeply.words.R

/** Binding of R.layout.fragment_mine: the settings, FAQ, devices and restore rows. */
class MineBinding(
    private val rootView: LinearLayout,
    val settingRow: View,
    val faqRow: View,
    val devicesRow: View,
    val restoreRow: View,
    val restoreProgress: View,
    val inviteRow: View,
) : ViewBinding {
    /**
     * Returns the LinearLayout created in inflate.
     */
    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * The container lends layout params but is not attached; it may be null.
         */
        fun inflate(inflater: LayoutInflater, container: ViewGroup?): MineBinding {
            val root = inflater.inflate(R.layout.fragment_mine, container, false) as LinearLayout
            // Each !! throws NullPointerException if its row is missing. restoreProgress is
            // separate from restoreRow, so progress can show while the row stays in place.
            return MineBinding(root, root.findViewById<View>(R.id.setting_row)!!, root.findViewById<View>(R.id.faq_row)!!,
                root.findViewById<View>(R.id.devices_row)!!, root.findViewById<View>(R.id.restore_row)!!, root.findViewById<View>(R.id.restore_progress)!!,
                root.findViewById<View>(R.id.invite_row)!!)
        }
    }
}
