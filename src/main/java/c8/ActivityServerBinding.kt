/*
 * Holds the server list screen's views as typed fields, handed in already found. The screen
 * reaches its tab bar, pager, refresh card, ad bar and pay hint without lookups.
 */
package c8

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout

/** Binding of activity_server, the server list screen. */
class ActivityServerBinding(
    private val rootView: ConstraintLayout,
    val bannerContainer: FrameLayout,
    val payHint: AppCompatTextView,
    val payHintCl: LinearLayout,
    val refreshStatusCard: LinearLayout,
    val refreshStatusIcon: ImageView,
    val refreshStatusText: AppCompatTextView,
    val serverStatusBar: View,
    val serverTab: TabLayout,
    val serverViewpager: ViewPager2,
    val seversRefreshIv: ImageView,
    val watchAdBar: LinearLayout,
    val watchAdHint: AppCompatTextView,
) : ViewBinding {
    /**
     * Narrows ViewBinding's root to ConstraintLayout, so callers get the layout type without a
     * cast. This is the view BaseActivity.onCreate shows when it receives this binding.
     */
    override fun getRoot(): ConstraintLayout = rootView
}
