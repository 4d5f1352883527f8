/*
 * Provides the main screen: a frame that hosts the tab fragments above a bottom TabLayout. inflate
 * builds it without a parent.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.google.android.material.tabs.TabLayout
import com.pack.deeply.words.R
import androidx.viewbinding.ViewBinding

/** Binding of R.layout.activity_main: the fragment frame and the bottom tab strip. */
class MainBinding(
    private val rootView: LinearLayout,
    val mainFrame: FrameLayout,
    val mainBottom: TabLayout,
) : ViewBinding {
    /**
     * Returns the LinearLayout created in inflate.
     */
    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * Lets Java callers write MainBinding.inflate without going through Companion.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): MainBinding {
            val root = inflater.inflate(R.layout.activity_main, null, false) as LinearLayout
            // Each cast throws if its view is missing or of another type.
            return MainBinding(root, root.findViewById<View>(R.id.main_frame) as FrameLayout, root.findViewById<View>(R.id.main_bottom) as TabLayout)
        }
    }
}
