/*
 * Holds the launch screen's logo, progress bar and percent text, and the container that receives a
 * splash ad.
 */
package databinding

import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** Binding of R.layout.activity_launch_222. */
class LaunchBinding(
    private val rootView: ConstraintLayout,
    val ivLogo: AppCompatImageView,
    val progressBar: ProgressBar,
    val progressTv: AppCompatTextView,
    val slashAdContainer: FrameLayout,
) : ViewBinding {
    /**
     * Returns the ConstraintLayout given to the constructor.
     */
    override fun getRoot(): ConstraintLayout = rootView
}
