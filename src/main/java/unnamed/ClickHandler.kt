package unnamed

import app.activity.actions.ActionCallback
import app.activity.actions.FreeServerSwitchBlock
import app.activity.actions.OnQuestionClickListener
import app.activity.actions.PaySelectListener
import app.adapter.FaqAdapter
import app.billing3.AdvancedFragment
import app.AppContext
import databinding.AdvancedBinding
import app.databinding.RewardedServersBinding
import app.dialog.ThemeSelectDialog
import event.RefreshEvent as RefreshServerBannerEvent
import app.pages.AppSettings
import app.pages.FeatureFlags
import app.pages.ServerState
import app.premium.CityGroupViewHolder
import app.premium.ExpandableViewHolder
import app.premium.FaqContentAdapter
import app.premium.PayInfoViewHolder
import app.premium.WifiAdapter as ServerAdapter
import app.premium.PayInfoViewHolder as ServerViewHolder
import app.tasks3.AnalyticsHub
import util.WebViewInflater as StringUtils
import org.greenrobot.eventbus.EventBus
import wa.H_2
import yads.h72
import yads.n0_2
import yads.pb
import yads.r90
import yads.u90
import com.inmobi.media.Bj
import com.inmobi.media.ads.network.inmobiJson.model.Image
import com.mbridge.msdk.config.dynamic.baseview.cusview.FeedBackLinerLayout
import com.pack.deeply.words.pages.activity.MainActivity
import com.pack.deeply.words.pages.activity.RewardedServersActivity
import com.pack.deeply.words.pages.bean.FAQItem
import com.pack.deeply.words.view.CustomSwitch
import com.yandex.div.core.view2.BindingContext
import com.yandex.div.core.view2.divs.DivActionBinder
import com.yandex.div.json.expressions.Expression
import android.view.View
import android.widget.CheckBox
import android.widget.RadioButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.d0_2
import androidx.recyclerview.widget.RecyclerView
import io.nekohasekai.sfa.constant.Status
import kotlin.jvm.internal.Ref

/**
 * Kind picks the branch, and each branch casts target and argument to its own types, so a
 * mismatched pair throws ClassCastException only when clicked.
 */
class ClickHandler(val kind: Int, val target: Any?, val argument: Any?) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                (target as View.OnClickListener).onClick(argument as View)
                // The view stays unclickable until DelayedAction kind 0 restores it 500 ms later,
                // so repeat taps are dropped.
                argument.isClickable = false
                argument.postDelayed(DelayedAction(argument, 0), 500)
            }
            1 -> h72.a(target as h72, argument as CheckBox, v)
            2 -> n0_2.a(target as n0_2, argument as u90, v)
            3 -> pb.a(target as pb, argument as r90, v)
            4 -> Bj.a(target as Bj, argument as Image, v)
            5 -> FeedBackLinerLayout.b(target as FeedBackLinerLayout, argument as RadioButton, v)
            6 -> DivActionBinder.a(target as Expression<Boolean>, argument as BindingContext, v)
            7 -> {
                (target as RewardedServersBinding).freeServerItem.isSelected = true
                val switchServer = argument as RewardedServersActivity
                switchServer.serverAdapter?.let { adapter ->
                    val oldPosition = adapter.selectedPosition
                    // -1 clears the adapter selection; the old row is redrawn only when one was
                    // selected.
                    adapter.selectedPosition = -1
                    if (oldPosition != -1) {
                        adapter.notifyItemChanged(oldPosition)
                    }
                }
                ServerState.isLoaded = true
                val value = switchServer.freeServers.value as List<*>
                // An empty free-server list launches nothing, but the free item is still selected
                // and ServerState.isLoaded is already true.
                if(value.isEmpty()){
                }else {
                    H_2.y(d0_2.f(switchServer), null, null, FreeServerSwitchBlock(switchServer, value, null), 3)
                }
            }
            8 -> {
                (target as FaqContentAdapter).onItemClick?.also {
                        listener -> (listener as OnQuestionClickListener).invoke(argument as FAQItem)
                }?: Unit
            }
            9 -> {
                val adapter = target as FaqAdapter
                val click = argument as FAQItem
                (adapter.onQuestionClick as OnQuestionClickListener).invoke(click)
            }
            10 -> {
                // NO_POSITION means the holder is not bound to an adapter row, so the click is
                // ignored.
                val position = (target as PayInfoViewHolder).bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    val adapter = argument as ServerAdapter
                    // Clicking the row that is already selected does nothing.
                    if (position != adapter.selectedPosition) {
                        adapter.select(position)
                    }
                }
            }
            11 -> {
                val ref = target as Ref.BooleanRef
                // The ref holds the state from before this click: true collapses the content and
                // turns the arrow to 180, then the flag flips.
                val isExpend = ref.element
                val holder = argument as ExpandableViewHolder
                if (isExpend) {
                    holder.binding.arrowIcon.rotation = 180f
                    holder.binding.contentLayout.visibility = View.GONE
                } else {
                    holder.binding.arrowIcon.rotation = 0f
                    holder.binding.contentLayout.visibility = View.VISIBLE
                }
                ref.element = !ref.element
            }
            12 -> {
                val position = (target as ServerViewHolder).bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    with(argument as ServerAdapter) {
                        val oldPosition = selectedPosition
                        selectedPosition = position
                        // The previous row is redrawn only if there was one; the new row is always
                        // redrawn before onItemSelected receives items[position].
                        if (oldPosition != RecyclerView.NO_POSITION) {
                            notifyItemChanged(oldPosition)
                        }
                        notifyItemChanged(selectedPosition)
                        (onItemSelected as PaySelectListener).invoke(items[position])
                    }
                }
            }
            13 -> {
                // The flag flips before the views update, so true here means the list is shown.
                val isExpend = (target as Ref.BooleanRef)
                isExpend.element = !isExpend.element
                EventBus.getDefault().post(RefreshServerBannerEvent())
                val binding = (argument as CityGroupViewHolder).binding
                (binding.headerLayout as ConstraintLayout).isSelected = isExpend.element
                (binding.arrowIcon as AppCompatImageView).rotation = if (isExpend.element) 180f else 0f
                (binding.itemList as RecyclerView).visibility = if (isExpend.element) View.VISIBLE else View.GONE
            }
            14 -> {
                val ref = target as Ref.ObjectRef<*>
                // Storage and the callback are touched only when the chosen theme differs from the
                // current one.
                if (ref.element != AppSettings.getAppThemeType()) {
                    AppContext.getStorage().putString("app_theme_type", ref.element as String)
                    (argument as ThemeSelectDialog).onThemeChanged?.invoke(ref.element)
                }
            }
            else -> {
                // Clicks are ignored while the service is starting or stopping.
                if (FeatureFlags.serviceStatus != Status.Starting && FeatureFlags.serviceStatus != Status.Stopping) {
                    val sendEvent = AnalyticsHub()
                    sendEvent.register("adblock_click", ActionCallback(16))
                    AnalyticsHub.send(sendEvent)
                    // Device time corrected by the NTP offset.
                    val currentTimeMs = System.currentTimeMillis() + AppSettings.getNtpOffsetMs()

                    // A missing expiration reads as 0 and counts as expired. The switch is forced
                    // off, and from MainActivity the premium screen opens with source "adblock".
                    if (StringUtils.readLong(0L, AppContext.getStorage(), "vip_expiration_time") <= currentTimeMs) {
                        val fragment = target as AdvancedFragment
                        (fragment.binding as AdvancedBinding?)?.let {
                            CustomSwitch.setCheckedSafely(it.adBlockerCs, false)
                        }

                        val activity = fragment.activity
                        if (activity is MainActivity) {
                            AppSettings.createHomePremiumIntent(activity, "adblock").also {
                                activity.premiumPurchaseLauncher.launch(it)
                            }
                        }
                    } else {
                        // The flag is written only the first time.
                        if (!AppSettings.isUseAdblock()) {
                            AppContext.getStorage().putBoolean("user_use_adblock", true)
                        }
                        AnalyticsHub.sendEmpty(AnalyticsHub())
                        (argument as CustomSwitch).toggle()
                    }
                }
            }
        }
    }
}
