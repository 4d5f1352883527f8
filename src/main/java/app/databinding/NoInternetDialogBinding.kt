/*
 * Inflates the no-internet dialog layout and gathers its root, two buttons, two icons and four
 * texts into one object, so the dialog can change state without repeated lookups.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.pack.deeply.words.R

/** Binding of R.layout.dialog_no_internet (NoInternetDialog). */
class NoInternetDialogBinding(
    private val rootView: LinearLayout,
    val btnClose: View,
    val btnAction: View,
    val ivStatusIcon: ImageView,
    val ivBtnIcon: ImageView,
    val tvTitle: TextView,
    val tvMessage: TextView,
    val tvBtnText: TextView,
    val tvMaybeLater: TextView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * Lets Java callers write NoInternetDialogBinding.inflate(...) directly.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): NoInternetDialogBinding {
            // With no parent, the root tag's layout params are not applied; the cast throws if the
            // layout's root is not a LinearLayout.
            val root = inflater.inflate(R.layout.dialog_no_internet, null, false) as LinearLayout
            // requireViewById throws if any id is absent, so a broken layout fails here at
            // inflation rather than later.
            return NoInternetDialogBinding(
                root, root.requireViewById<View>(R.id.btn_close), root.requireViewById<View>(R.id.btn_action),
                root.requireViewById<ImageView>(R.id.iv_status_icon), root.requireViewById<ImageView>(R.id.iv_btn_icon),
                root.requireViewById<TextView>(R.id.tv_title), root.requireViewById<TextView>(R.id.tv_message),
                root.requireViewById<TextView>(R.id.tv_btn_text), root.requireViewById<TextView>(R.id.tv_maybe_later),
            )
        }
    }
}
