/*
 * Provides views of the rewarded-time screen: inflate builds the layout, looks up every view by id
 * and hands them to the constructor, and getRoot returns the LinearLayout so the screen can be set
 * as content. The three reward slots share one pattern, suffixed 01 to 03.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.pack.deeply.words.R

/** Views of activity_rewarded_time: three reward slots, their watch buttons, premium and close. */
class ActivityRewardedTimeBinding(
    private val rootView: LinearLayout,
    val closeIv: ImageView,
    val getRewardSubTitle: TextView,
    val premiumDes: TextView,
    val premiumIv: ImageView,
    val rewardedEventCl01: View,
    val rewardedEventCl02: View,
    val rewardedEventCl03: View,
    val eventTitle01: TextView?,
    val eventTitle02: TextView?,
    val eventTitle03: TextView?,
    val eventDes01: TextView,
    val eventDes02: TextView,
    val eventDes03: TextView,
    val accessTv01: TextView,
    val accessTv02: TextView,
    val accessTv03: TextView,
) : ViewBinding {
    /**
     * Returns the same LinearLayout that inflate created and passed in.
     */
    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * Inflates with no parent and no attach, so the caller must add the root to a window or
         * parent itself.
         */
        fun inflate(inflater: LayoutInflater): ActivityRewardedTimeBinding {
            val root = inflater.inflate(R.layout.activity_rewarded_time, null, false) as LinearLayout
            // Finds the view with this id under the root; the type comes from the constructor
            // parameter, and the !! throws if the id is absent, even for the nullable titles.
            fun <T : View> v(id: Int): T = root.findViewById<T>(id)!!
            // Arguments follow the constructor's order exactly, so adding a view means adding it
            // in both places at the same position.
            return ActivityRewardedTimeBinding(
                root, v(R.id.closeIv), v(R.id.getRewardSubTitle), v(R.id.premiumDes), v(R.id.premiumIv),
                v(R.id.rewardedEventCl01), v(R.id.rewardedEventCl02), v(R.id.rewardedEventCl03),
                v(R.id.eventTitle01), v(R.id.eventTitle02), v(R.id.eventTitle03),
                v(R.id.eventDes01), v(R.id.eventDes02), v(R.id.eventDes03),
                v(R.id.accessTv01), v(R.id.accessTv02), v(R.id.accessTv03),
            )
        }
    }
}
