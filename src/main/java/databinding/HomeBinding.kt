/*
 * Holds the home tab's views: routing-mode bar, connect button stages (idle, connecting,
 * connected), animations, current server row with free, VIP and high flags, event and countdown
 * bars, rewarded entry, feedback entry and banner container. inflate inflates the layout, and the
 * constructor then resolves every property in declaration order. Callers switch the stage groups'
 * visibility to show connection progress. bannerContainer is a ViewGroup so an ad view can be
 * added into it.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.airbnb.lottie.LottieAnimationView
import com.pack.deeply.words.R

/** Binding of R.layout.fragment_home: the home tab's connect button, stage views, server row and bars. */
class HomeBinding(private val root: FrameLayout) : ViewBinding {
    /**
     * Every property here uses findViewById with !!, so one missing id throws NullPointerException
     * while the binding is being built, before any property can be read.
     */
    val routingModeBar: View = root.findViewById(R.id.routing_mode_bar)!!
    val routingModeIcon: ImageView = root.findViewById(R.id.routing_mode_icon)!!
    val routingModeValue: TextView = root.findViewById(R.id.routing_mode_value)!!
    val testCard: View = root.findViewById(R.id.test_card)!!
    val firstConnectContent: TextView = root.findViewById(R.id.first_connect_content)!!
    val homeConnectLayout: View = root.findViewById(R.id.home_connect_layout)!!
    /**
     * The connect button's stage views (rotation, idle, connecting, connected) are separate views,
     * so each stage is shown by toggling visibility.
     */
    val stageRotationView: View = root.findViewById(R.id.stage_rotation_view)!!
    val idleLay: View = root.findViewById(R.id.idle_lay)!!
    val llConnectingState: View = root.findViewById(R.id.ll_connecting_state)!!
    val lavLoadingAd: LottieAnimationView = root.findViewById(R.id.lav_loading_ad)!!
    val tvConnectionText: TextView = root.findViewById(R.id.tv_connection_text)!!
    val llConnectedState: View = root.findViewById(R.id.ll_connected_state)!!
    val connectedInnerCircle: View = root.findViewById(R.id.connected_inner_circle)!!
    val serverListItemLottieAnimationView: LottieAnimationView = root.findViewById(R.id.server_list_item_lottie_animation_view)!!
    val homeNoClickView: View = root.findViewById(R.id.home_no_click_view)!!
    val homeConnectingLl: View = root.findViewById(R.id.home_connecting_ll)!!
    val homeConnectCancel: View = root.findViewById(R.id.home_connect_cancel)!!
    val homeNoConnectLl: View = root.findViewById(R.id.home_no_connect_ll)!!
    val homeCountryIcon: ImageView = root.findViewById(R.id.home_country_icon)!!
    val homeCountryName: TextView = root.findViewById(R.id.home_country_name)!!
    /**
     * Three flag views sit side by side, so the server row can mark a server free, VIP or high
     * without swapping images.
     */
    val serverFlagFree: ImageView = root.findViewById(R.id.server_flag_free)!!
    val serverFlagVip: ImageView = root.findViewById(R.id.server_flag_vip)!!
    val serverFlagHigh: ImageView = root.findViewById(R.id.server_flag_high)!!
    val homeCity: TextView = root.findViewById(R.id.home_city)!!
    val countDownBar: View = root.findViewById(R.id.count_down_bar)!!
    val btnUpgrade: View = root.findViewById(R.id.btn_upgrade)!!
    val halloweenEventBar: View = root.findViewById(R.id.halloween_event_bar)!!
    val halloweenUpgrade: View = root.findViewById(R.id.halloween_upgrade)!!
    val hubEventBar: View = root.findViewById(R.id.hub_event_bar)!!
    val hubSwitch: View = root.findViewById(R.id.hub_switch)!!
    val freeEventBar: View = root.findViewById(R.id.free_event_bar)!!
    val startFreeTv: View = root.findViewById(R.id.start_free_tv)!!
    val rewardedCountdownLl: View = root.findViewById(R.id.rewarded_countdown_ll)!!
    val rewardedEntryCl: View = root.findViewById(R.id.rewarded_entry_cl)!!
    val feedbackEntryIv: View = root.findViewById(R.id.feedback_entry_iv)!!
    /**
     * A ViewGroup rather than a View, so children can be added at run time.
     */
    val bannerContainer: ViewGroup = root.findViewById(R.id.banner_container)!!

    /**
     * Returns the FrameLayout passed to the constructor.
     */
    override fun getRoot(): FrameLayout = root

    companion object {
        /**
         * With attach true and a non-null container, LayoutInflater.inflate returns the container,
         * so the cast and every lookup then apply to that container.
         */
        fun inflate(inflater: LayoutInflater, container: ViewGroup?, attach: Boolean): HomeBinding =
            HomeBinding(inflater.inflate(R.layout.fragment_home, container, attach) as FrameLayout)
    }
}
