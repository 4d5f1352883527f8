/*
 * Shows up to three rewarded-ad options, each unlocking some minutes or hours of access after a
 * set number of ads, plus a premium upgrade link. bindData reads the rewarded ad config, sorts the
 * options by minutes and fills the three cards, while initView wires the click handlers and the
 * highlighted text. While the screen is resumed, a one-second loop clears the daily counters when
 * the adjusted date changes and re-enables each button through canWatch. canWatch checks the daily
 * ad budget, a cooldown since the last reward stored in SharedPreferences, and per-slot counters
 * kept in AppContext. Pay events received over EventBus refresh the buttons too.
 */
package com.pack.deeply.words.pages.activity

import ad.data.AdConfigHolder
import ad.data.RewardOption
import android.content.SharedPreferences
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import androidx.core.content.edit
import androidx.lifecycle.lifecycleScope
import app.activity.actions.ClickAction
import app.activity.actions.LazyField
import app.activity.actions.PaySelectListener
import app.activity.actions.RewardClickListener
import app.activity.actions.RewardFlowCallback
import app.dialog.BackPressHandler
import app.dialog.RewardDialog
import app.pages.AppSettings
import app.pages.ImageLoader
import app.pages.StyleTarget
import app.tasks3.AnalyticsHub
import com.bumptech.glide.c_2
import com.pack.deeply.words.R
import com.pack.deeply.words.base.BaseActivity
import databinding.ActivityRewardedTimeBinding
import event.PayEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.AppContext
import java.util.Calendar

class RewardedTimeActivity : BaseActivity<ActivityRewardedTimeBinding>() {
    /**
     * These fields are read through the casts in accentColor, typeface and prefs, and directly for
     * the dialog and the premium color.
     */
    val dialogLazy = lazy(LazyField(this, 0))
    val typefaceLazy = lazy(LazyField(this, 1))
    val accentColorLazy = lazy(LazyField(this, 2))
    val premiumColorLazy = lazy(LazyField(this, 3))
    val prefsLazy = lazy(LazyField(this, 4))
    /**
     * Daily ad budget compared with AppSettings.rewardedWatchedTotal; bindData sets it from config
     * and falls back to 5.
     */
    var maxAds = 0
    /**
     * Milliseconds of the last recorded refresh, used by refreshRewards to throttle non-forced
     * calls.
     */
    var lastRefreshAt = 0L
    var refreshJob: Job? = null
    var pollJob: Job? = null
    var rewardSource: String = "home"

    companion object {
        const val FIRST_SLOT = 0
    }

    var rewards: List<RewardOption> = emptyList()
    /**
     * Cooldown in seconds between rewards, since canWatch multiplies it by 1000; the default is
     * 30.
     */
    var rewardInterval: Int = 30

    fun accentColor(): Int = (accentColorLazy.value as Number).toInt()
    fun typeface(): Typeface = typefaceLazy.value as Typeface
    fun prefs(): SharedPreferences = prefsLazy.value as SharedPreferences

    override fun inflateBinding(): ActivityRewardedTimeBinding =
        ActivityRewardedTimeBinding.inflate(layoutInflater)

    override fun bindData() {
        lifecycleScope.launch {
            refreshRewards(force = true)
        }
        val config = AdConfigHolder.current()?.config
        val rewarded = config?.rewarded?.detail
        rewardInterval = rewarded?.rewardInterval ?: 30
        maxAds = rewarded?.maxAds ?: 5
        val rewardOptions = rewarded?.rewardOptions
            ?.sortedWith(compareBy<RewardOption> { it.minutes }) ?: emptyList()
        // The layout has three cards, so only the three options with the fewest minutes are kept,
        // and canWatch and onRewardClick index into this list.
        rewards = rewardOptions.take(3)
        binding?.let { binding ->
            val views = listOf(
                Triple(binding.rewardedEventCl01, binding.eventTitle01, binding.eventDes01),
                Triple(binding.rewardedEventCl02, binding.eventTitle02, binding.eventDes02),
                Triple(binding.rewardedEventCl03, binding.eventTitle03, binding.eventDes03)
            )
            views.forEachIndexed { idx, (layout, title, taskView) ->
                val option = rewards.getOrNull(idx)
                // With fewer than three options, the unused cards are hidden; for example, two
                // configured options hide the third card.
                if (option == null) {
                    layout.visibility = View.GONE
                    return@forEachIndexed
                }
                layout.visibility = View.VISIBLE
                // Whole hours are shown in hours, anything else in minutes
                val useHours = option.minutes % 60 == 0
                // For example, 120 minutes shows as 2 hours, while 90 minutes stays as 90 minutes.
                val value = if (useHours) option.minutes / 60 else option.minutes
                title?.let {
                    val titleText = if (useHours) {
                        getString(R.string.hours_for_input, value)
                    } else {
                        getString(R.string.minutes_for_input, value)
                    }
                    it.typeface = typeface()
                    it.text = titleText
                }
                val ads = option.maxAds
                val taskLine = if (useHours) {
                    getString(R.string.watch_ads_unlock_hours, ads, value) to value.toString()
                } else {
                    getString(R.string.watch_ads_unlock_mins, ads, value) to value.toString()
                }
                val (taskLineText, valueText) = taskLine
                val adsText = ads.toString()
                // Highlights the ad count and the time value inside the task sentence with the
                // accent color and typeface.
                ImageLoader.applySpans(
                    taskView, taskLineText,
                    StyleTarget(adsText, accentColor(), typeface()),
                    StyleTarget(valueText, accentColor(), typeface())
                )
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Falls back to "home" when the launching intent carries no source.
        rewardSource = intent.getStringExtra("reward_source") ?: "home"
        binding?.let {
            c_2.J(it.closeIv, ClickAction(this, 2))
        }
        val takeString: String = getString(R.string.take_moment_to_watch_sub1)
        val excessString: String = getString(R.string.take_moment_to_watch_sub2)
        // The two sub-strings are placed into the full sentence and then highlighted by the spans
        // below.
        val fullTake: String = getString(R.string.take_moment_to_watch, takeString, excessString)
        binding?.let {
            ImageLoader.applySpans(
                it.getRewardSubTitle,
                fullTake,
                StyleTarget(takeString, accentColor(), typeface()),
                StyleTarget(excessString, accentColor(), typeface())
            )
        }
        val premiumString: String = getString(R.string.upgrade_to_full_premium_sub)
        val premiumFullString: String = getString(R.string.upgrade_to_full_premium, premiumString)
        binding?.let {
            ImageLoader.applySpans(
                it.premiumDes,
                premiumFullString,
                StyleTarget(premiumString, (premiumColorLazy.value as Number).toInt(), typeface())
            )
        }
        binding?.let {
            c_2.J(it.accessTv01, ClickAction(this, 3))
            c_2.J(it.accessTv02, ClickAction(this, 4))
            c_2.J(it.accessTv03, ClickAction(this, 5))
            c_2.J(it.premiumDes, ClickAction(this, 0))
            c_2.J(it.premiumIv, ClickAction(this, 1))
        }
        updateButtons()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration here is paired with the unregister call in onDestroy, so payEvent is
        // delivered only while the activity exists.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // pollJob is cancelled in onPause, so only the refresh job needs stopping here.
        refreshJob?.cancel()
        refreshJob = null
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        (dialogLazy.value as BackPressHandler).show()
        // Stopped in onPause, so only one poll runs and none while the screen is paused.
        pollJob = lifecycleScope.launch {
            // Each tick clears the counters on a new day and recomputes button states; the dialog
            // shown on resume is dismissed after the first pass.
            while (true) {
                resetDailyIfNeeded()
                updateButtons()
                (dialogLazy.value as BackPressHandler).dismiss()
                // The one-second delay sets how quickly a button re-enables once its cooldown runs
                // out.
                delay(1000L)
            }
        }
        AnalyticsHub().apply {
            // A "reward_pv" event is submitted on every resume, not only the first.
            register("reward_pv", PaySelectListener(this@RewardedTimeActivity, 8))
        }.submit()
    }

    override fun onPause() {
        super.onPause()
        pollJob?.cancel()
    }

    // Refreshes at most once per minute unless forced
    suspend fun refreshRewards(force: Boolean) {
        val now = System.currentTimeMillis()
        // For example, with force false and the last refresh 30 seconds ago, the call returns
        // without doing anything.
        if (!force && now - lastRefreshAt < 60000L) return
        withContext(Dispatchers.IO) { lastRefreshAt = now }
    }

    fun startRefreshJob() {
        refreshJob?.cancel()
        // Any earlier job is cancelled first, so at most one refresh job is held at a time.
        refreshJob = lifecycleScope.launch(Dispatchers.Main.immediate) {
            refreshRewards(force = false)
            delay(60000L)
        }
    }

    fun updateButtons() {
        val total = AppSettings.rewardedWatchedTotal
        // Remaining goes negative when more ads were watched than the budget allows, which
        // disables every button.
        val remaining = maxAds - total
        // A button is enabled only when its slot passes canWatch and the daily budget is not used
        // up.
        binding?.let { binding ->
            canWatch(FIRST_SLOT).also { core: Boolean ->
                binding.accessTv01.isEnabled = core && remaining > 0
            }
            canWatch(1).also { core: Boolean ->
                binding.accessTv02.isEnabled = core && remaining > 0
            }
            canWatch(2).also { core: Boolean ->
                binding.accessTv03.isEnabled = core && remaining > 0
            }
        }
    }

    fun canWatch(index: Int): Boolean {
        val option = rewards.getOrNull(index) ?: return false
        val total = AppSettings.rewardedWatchedTotal
        val remaining = maxAds - total
        // Budget check comes first, so the cooldown and per-slot checks run only while ads remain.
        if (remaining <= 0) return false
        val last = prefs().getLong("rewarded_last_reward_at", 0L)
        if (last > 0L) {
            val now = ntpNow()
            // A stored reward time in the future, such as after a clock change, is removed so it
            // cannot block watching indefinitely.
            if (last > now) {
                prefs().edit {
                    remove("rewarded_last_reward_at")
                }
            } else if (now - last < rewardInterval * 1000L) {
                // For example, with an interval of 30 and the last reward 10 seconds ago, the slot
                // stays locked.
                return false
            }
        }
        val remainingForOption = watchedCount(index)
        // The slot's own watched count is added to the remaining budget; for example, maxAds 5 and
        // total 3 give 2, and 1 watched on an option needing 3 gives 3, so it passes.
        return remaining + remainingForOption >= option.maxAds
    }

    /**
     * Indexes outside the three slots read as 0.
     */
    fun watchedCount(index: Int): Int = when (index) {
        FIRST_SLOT -> AppContext.instance.get("rewarded_watched_01", 0)
        1 -> AppContext.instance.get("rewarded_watched_02", 0)
        2 -> AppContext.instance.get("rewarded_watched_03", 0)
        else -> 0
    }

    fun setWatchedCount(index: Int, value: Int) {
        // Negative values are stored as 0, and indexes outside the three slots are ignored.
        val safeValue = value.coerceAtLeast(0)
        when (index) {
            FIRST_SLOT -> AppContext.instance.put("rewarded_watched_01", safeValue)
            1 -> AppContext.instance.put("rewarded_watched_02", safeValue)
            2 -> AppContext.instance.put("rewarded_watched_03", safeValue)
        }
    }

    fun onRewardClick(index: Int) {
        val option = rewards.getOrNull(index) ?: return
        val watched = watchedCount(index)
        AnalyticsHub().apply {
            register("reward_click", RewardClickListener(option, 0))
        }.submit()
        // The dialog receives the slot's watched count, ad target and minutes, and its callback
        // gets the slot index and option; the tag is unique per slot.
        RewardDialog().apply {
            arguments = Bundle().apply {
                putInt("watched", watched)
                putInt("max", option.maxAds)
                putInt("minutes", option.minutes)
            }
            callback = RewardFlowCallback(watched, this@RewardedTimeActivity, index, option)
        }.show(supportFragmentManager, "rewarded_flow_$index")
    }

    // Resets the per-day watch counters when the server-adjusted date changes
    fun resetDailyIfNeeded(): Boolean {
        val now = ntpNow()
        val cal = Calendar.getInstance().apply { timeInMillis = now }
        // The key is year, month and day; Calendar months start at 0, hence the +1, and the
        // default time zone applies.
        val dayKey = String.format(
            "%04d%02d%02d",
            cal.get(Calendar.YEAR),
            cal.get(Calendar.MONTH) + 1,
            cal.get(Calendar.DAY_OF_MONTH)
        )
        val stored = prefs().getString("day_key", null)
        // On the same day nothing changes; a missing key on first run counts as a new day and
        // triggers the reset.
        if (stored == dayKey) return false
        AppContext.instance.put("rewarded_watched_01", 0)
        AppContext.instance.put("rewarded_watched_02", 0)
        AppContext.instance.put("rewarded_watched_03", 0)
        AppContext.instance.put("rewarded_watched_total_num", 0)
        // A last-reward time ahead of the adjusted clock is cleared so the cooldown cannot carry
        // over incorrectly.
        if (prefs().getLong("rewarded_last_reward_at", 0L) > ntpNow()) {
            prefs().edit { remove("rewarded_last_reward_at") }
        }
        // The new key is saved only after the counters are reset, so later ticks on the same day
        // return early.
        prefs().edit { putString("day_key", dayKey) }
        updateButtons()
        return true
    }

    fun ntpNow(): Long {
        val base = System.currentTimeMillis()
        // Adds the stored offset to device time; for example, an offset of 2000 puts the result
        // two seconds ahead.
        return base + AppSettings.ntpOffsetMs
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun payEvent(event: PayEvent) {
        // The handler already runs on the main thread; the launch posts the button update into the
        // lifecycle scope.
        lifecycleScope.launch(Dispatchers.Main) {
            updateButtons()
        }
    }
}
