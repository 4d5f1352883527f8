/*
 * Holds the notification-settings dialog's root, its close image and its settings button, each
 * passed in already inflated by the caller.
 */
package app.databinding

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import android.widget.ImageView
import androidx.viewbinding.ViewBinding

/** Binding of R.layout.dialog_notify_setting (built by MultiDialog). */
class NotifySettingBinding(
    private val rootView: ConstraintLayout,
    val closeIv: ImageView,
    val settingBtn: AppCompatTextView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
