/*
 * Holds the connection-failure dialog's views, given to the constructor already found: a
 * description, a retry action and a premium group whose layout, icon and text are separate fields.
 * getRoot returns ConstraintLayout.
 */
package app.databinding

import androidx.constraintlayout.widget.ConstraintLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding

/** Binding of R.layout.dialog_con_fail_retry (built by MultiDialog). */
class ConFailRetryBinding(
    private val rootView: ConstraintLayout,
    val desTv: TextView,
    val premiumIv: ImageView,
    val premiumLay: LinearLayout,
    val premiumTv: TextView,
    val retryTv: TextView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
