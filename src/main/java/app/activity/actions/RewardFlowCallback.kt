package app.activity.actions

import ad.data.RewardOption
import ads.startup.AdManager
import androidx.core.content.edit
import androidx.lifecycle.lifecycleScope
import app.AppContext
import app.dialog.RewardDialog
import app.pages.AppSettings
import com.pack.deeply.words.pages.activity.RewardedTimeActivity
import kotlinx.coroutines.launch

/**
 * The reward dialog's watch tap: shows the rewarded ad; each completed ad counts once for the slot
 * and the day and starts the cooldown, and the slot's minutes are granted once its ads are watched.
 */
class RewardFlowCallback(
    private val watched: Int,
    private val activity: RewardedTimeActivity,
    private val index: Int,
    private val option: RewardOption,
) : (RewardDialog) -> Unit {
    override fun invoke(dialog: RewardDialog) {
        if (!activity.canWatch(index)) return dialog.dismiss()
        AdManager.rewarded().show(activity, onReward = ::reward, onClosed = {
            dialog.dismiss()
            activity.lifecycleScope.launch { AdManager.rewarded().loadAd() }
        })
    }

    private fun reward() {
        val now = activity.ntpNow()
        val count = watched + 1
        AppSettings.rewardedWatchedTotal = AppSettings.rewardedWatchedTotal + 1
        activity.prefs().edit { putLong("rewarded_last_reward_at", now) }
        if (count >= option.maxAds) {
            val from = maxOf(now, AppSettings.getRewardedExpiredTime())
            AppContext.prefs().putLong("rewarded_expired_time", from + option.minutes * 60_000L)
            activity.setWatchedCount(index, 0)
        } else {
            activity.setWatchedCount(index, count)
        }
        activity.updateButtons()
    }
}
