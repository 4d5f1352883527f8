/*
 * Builds the server-list screen: a tabbed pager of server groups, a payment or watch-ad prompt
 * chosen from VIP time and ad config, a spinning refresh button, and a banner slot. setupContent
 * registers for EventBus, attaches the tabs, wires clicks and makes the first time-limited
 * refresh. onResume and RefreshEvent both go through refreshServers. startRefresh starts a poll on
 * ServerListManager.ioScope and keeps its Job and animator in fields, so onDestroy can stop them
 * and the shared banner along with the EventBus registration. showRefreshStatus and the refreshJob
 * field let only one status task run at a time.
 */
package com.pack.deeply.words.pages.activity

import com.google.android.material.tabs.TabLayout.Tab as TabItem
import com.google.android.material.tabs.TabLayoutMediator
import B5.TabSelectionListener
import Q.FontProvider
import util.WebViewInflater as PrefsUtils
import com.pack.deeply.words.R.color as ColorRes
import com.pack.deeply.words.R.drawable as DrawableRes
import T7.FontRes
import com.pack.deeply.words.R.id as IdRes
import com.pack.deeply.words.R.layout as LayoutRes
import com.pack.deeply.words.R.string as StringResources
import ads.startup.AdLogger
import ads.startup.AdManager
import ads.startup.BannerHolder
import ad.data.AdConfigHolder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.AppContext
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import c8.ActivityServerBinding
import com.bumptech.glide.c_2
import com.velvovik.internal.services.k
import com.google.android.material.tabs.TabLayout
import com.pack.deeply.words.base.BaseDialogActivity
import com.pack.deeply.words.pages.LineWithBlurShadowView
import app.db.PremiumState
import event.RefreshEvent
import app.pages.AppSettings
import app.pages.applyHighlights
import app.tasks3.AnalyticsHub
import androidx.viewbinding.ViewBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.billing2.ServerListManager
import org.greenrobot.eventbus.ThreadMode
import app.activity.actions.BannerTask
import app.activity.actions.FreeTrialTask
import app.activity.actions.RefreshStatusTask
import app.activity.actions.ServerClickAction
import app.activity.actions.ServerLazyInit
import app.activity.actions.ServerRefreshTask
import app.activity.actions.TabConfigCallback
import app.premium.ServerPagerAdapter
import rules.ConditionChecker

class ServerActivity : BaseDialogActivity<ActivityServerBinding>() {

    companion object {
        const val defaultCode = 0

        /**
         * 显示刷新服务器成功或失败提示
         */
        fun showRefreshStatus(activity: ServerActivity, isSuccess: Boolean) {
            activity.refreshJob?.cancel()
            val binding = activity.binding ?: return
            val card = binding.refreshStatusCard
            val icon = binding.refreshStatusIcon
            val text = binding.refreshStatusText

            // The colour changes only when the card's background is a GradientDrawable; any other
            // background keeps its colour while the icon and text still change.
            card.background.let {
                (it as? GradientDrawable)?.setColor(
                    Color.parseColor(if (isSuccess) "#2FAD87" else "#F34747")
                )
            }
            if (isSuccess) {
                icon.setImageResource(DrawableRes.ic_refresh_success)
                text.text = activity.getString(StringResources.server_refresh_success)
            } else {
                icon.setImageResource(DrawableRes.ic_refresh_fail)
                text.text = activity.getString(StringResources.server_refresh_error)
            }
            card.visibility = View.VISIBLE
            // Launched on lifecycleScope, so the task also ends when the activity is destroyed;
            // its Job is stored so the next call can cancel it.
            activity.refreshJob = activity.lifecycleScope.launch(
                block = RefreshStatusTask(activity, null) as suspend CoroutineScope.() -> Unit
            )

        }
    }

    var pollJob: Job? = null
    var rotationAnimator: ObjectAnimator? = null
    var refreshJob: Job? = null
    val tabTitles = arrayListOf<String>()
    /**
     * Each lazy value is built by ServerLazyInit, with the number choosing what it produces; 0
     * yields the colour that setupContent casts to Number for the keyword highlights.
     */
    val highlightColor by lazy(ServerLazyInit(this, 0))
    /**
     * AdManager's shared holder, not one owned by this screen; onDestroy cancels its job and hides
     * its banner.
     */
    val bannerHolder: BannerHolder = AdManager.bannerHolder
    /**
     * Used by startRefresh: if the last pull was 130 s ago, 130000 > 120000 and a refresh starts;
     * at 100 s it is skipped unless forced.
     */
    val refreshIntervalMs: Long =
        120_000L  // 两分钟内不重复刷新服务器列表
    val serverData by lazy(ServerLazyInit(this, 1))
    val serverPagerAdapter by lazy(ServerLazyInit(this, 2))

    /**
     * Every lookup is null-checked with missingId set just before it, so the exception names the
     * first absent id. Ids that are checked but not passed to the binding (ad_speed_light,
     * hint_bar_fl, server_title, speed_light, view_shadow) must still exist in the layout.
     */
    override fun inflateBinding(): ViewBinding {
        val view = layoutInflater.inflate(LayoutRes.activity_server, null, false)
        // 逐个查找必需的子视图，缺失时抛出异常
        var missingId = IdRes.ad_speed_light
        if (c_2.j<AppCompatImageView>(missingId, view) != null) {
            missingId = IdRes.banner_container
            val bannerContainer = c_2.j<FrameLayout>(missingId, view)
            if (bannerContainer != null) {
                missingId = IdRes.hint_bar_fl
                if (c_2.j<RelativeLayout>(missingId, view) != null) {
                    // This cast fails with ClassCastException if the layout root is not a
                    // ConstraintLayout, even when every child is present.
                    val root = view as ConstraintLayout
                    missingId = IdRes.pay_hint
                    val payHint = c_2.j<AppCompatTextView>(missingId, view)
                    if (payHint != null) {
                        missingId = IdRes.pay_hint_cl
                        val payHintCl = c_2.j<LinearLayout>(missingId, view)
                        if (payHintCl != null) {
                            missingId = IdRes.refreshStatusCard
                            val refreshStatusCard = c_2.j<LinearLayout>(missingId, view)
                            if (refreshStatusCard != null) {
                                missingId = IdRes.refreshStatusIcon
                                val refreshStatusIcon = c_2.j<ImageView>(missingId, view)
                                if (refreshStatusIcon != null) {
                                    missingId = IdRes.refreshStatusText
                                    val refreshStatusText = c_2.j<AppCompatTextView>(missingId, view)
                                    if (refreshStatusText != null) {
                                        missingId = IdRes.server_statusBar
                                        val serverStatusBar = c_2.j<View>(missingId, view)
                                        if (serverStatusBar != null) {
                                            missingId = IdRes.server_tab
                                            val serverTab = c_2.j<TabLayout>(missingId, view)
                                            if (serverTab != null) {
                                                missingId = IdRes.server_title
                                                if (c_2.j<AppCompatImageView>(missingId, view) != null) {
                                                    missingId = IdRes.server_viewpager
                                                    val serverViewpager = c_2.j<ViewPager2>(missingId, view)
                                                    if (serverViewpager != null) {
                                                        missingId = IdRes.seversRefreshIv
                                                        val seversRefreshIv = c_2.j<ImageView>(missingId, view)
                                                        if (seversRefreshIv != null) {
                                                            missingId = IdRes.speed_light
                                                            if (c_2.j<AppCompatImageView>(missingId, view) != null) {
                                                                missingId = IdRes.view_shadow
                                                                if (c_2.j<LineWithBlurShadowView>(missingId, view) != null) {
                                                                    missingId = IdRes.watch_ad_bar
                                                                    val watchAdBar = c_2.j<LinearLayout>(missingId, view)
                                                                    if (watchAdBar != null) {
                                                                        missingId = IdRes.watch_ad_hint
                                                                        val watchAdHint = c_2.j<AppCompatTextView>(missingId, view)
                                                                        if (watchAdHint != null) {
                                                                            return ActivityServerBinding(
                                                                                root, bannerContainer, payHint, payHintCl,
                                                                                refreshStatusCard, refreshStatusIcon,
                                                                                refreshStatusText, serverStatusBar, serverTab,
                                                                                serverViewpager, seversRefreshIv, watchAdBar,
                                                                                watchAdHint
                                                                            )
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun initViews() {
    }

    override fun onDestroy() {
        // super runs first; the later steps only cancel work and hide views, so that order does
        // not matter for them.
        super.onDestroy()
        // pollJob runs on ServerListManager.ioScope, not lifecycleScope, so it would outlive the
        // activity without this cancel.
        pollJob?.cancel()
        rotationAnimator?.cancel()
        // The banner controller below is reset only when AdManager holds a banner view at this
        // moment; the holder's job is cancelled and its banner hidden in every case.
        val holder = bannerHolder
        holder.job?.cancel()
        val bannerView = AdManager.getInstance().bannerView
        if (bannerView != null) {
            val controller = bannerView.controller
            controller.E(false)
            val nativeContent = controller.c
            nativeContent.d0(null)
            nativeContent.n = ""
            nativeContent.e = null
            val request = controller.l
            if (request != null) {
                k.i.k(request)
            }
            controller.K(false)
        }
        holder.banner?.visibility = View.GONE
        // Pairs with the register call in setupContent, so refreshBanner gets no events after
        // destruction.
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // The page-view event is posted on every resume, not only on the first one.
        val analytics = AnalyticsHub()
        analytics.register("serverlist_pv", null)
        AnalyticsHub.post(analytics)
        // 会员有效时隐藏付费提示
        val realTime = System.currentTimeMillis() + AppSettings.ntpOffsetMs
        val vipTime = PrefsUtils.readLong(0L, AppContext.prefs(), "vip_expiration_time")
        if (vipTime > realTime && AppSettings.paySwitchStatus != "8") {
            // This only hides the bars; a lapsed VIP does not show them again here.
            binding?.payHintCl?.visibility = View.GONE
            binding?.watchAdBar?.visibility = View.GONE
        }
        // Runs on every resume, so the condition check and possible banner task repeat each time
        // the screen comes back.
        refreshServers()
    }

    override fun setupContent(savedInstanceState: Bundle?) {
        // Registered before any view work, so RefreshEvent can reach refreshBanner while setup is
        // still running.
        EventBus.getDefault().register(this)
        // The three titles are added in a fixed order (location, video stream, game) before the
        // mediator is attached.
        tabTitles.add(getString(StringResources.location))
        tabTitles.add(getString(StringResources.video_stream))
        tabTitles.add(getString(StringResources.game))
        // The lazy adapter is first created here, on its first read.
        binding?.serverViewpager?.adapter = serverPagerAdapter as ServerPagerAdapter
        binding?.let {
            TabLayoutMediator(
                it.serverTab, it.serverViewpager, TabConfigCallback(this, 6)
            ).attach()
        }
        binding?.serverTab?.addOnTabSelectedListener(TabSelectionListener(this, 4))
        binding?.let {
            c_2.J(it.serverStatusBar, ServerClickAction(this, 0))
        }
        binding?.let {
            c_2.J(it.payHintCl, ServerClickAction(this, 1))
        }
        binding?.let {
            c_2.J(it.watchAdBar, ServerClickAction(this, 2))
        }
        // Same VIP test as onResume; here it also picks which prompt to show when the user is not
        // VIP.
        val realTime = System.currentTimeMillis() + AppSettings.ntpOffsetMs
        val vipTime = PrefsUtils.readLong(0L, AppContext.prefs(), "vip_expiration_time")
        if (vipTime > realTime && AppSettings.paySwitchStatus != "8") {
            binding?.payHintCl?.visibility = View.GONE
            binding?.watchAdBar?.visibility = View.GONE
        } else {
            // A missing config or rewarded block counts as enabled, so with no config the watch-ad
            // bar is shown.
            val rewardedEnabled =
                AdConfigHolder.current()?.config?.rewarded?.enabled ?: true
            if (rewardedEnabled) {
                // The two sub-strings are passed as format arguments and then read again as
                // keywords, so applyHighlights looks for text that is in fullText.
                val fullText = getString(
                    StringResources.limited_speed_watch_ads,
                    getString(StringResources.limited_speed_watch_ads_sub1),
                    getString(StringResources.limited_speed_watch_ads_sub2)
                )
                val keyword1 = getString(StringResources.limited_speed_watch_ads_sub1)
                val keyword2 = getString(StringResources.limited_speed_watch_ads_sub2)
                binding?.watchAdHint?.applyHighlights(
                    fullText,
                    keyword1 to (highlightColor as Number).toInt(),
                    keyword2 to (highlightColor as Number).toInt()
                )
                binding?.payHintCl?.visibility = View.GONE
                binding?.watchAdBar?.visibility = View.VISIBLE
            } else if (AdConfigHolder.current()?.sku?.free_trial_enabled == true) {
                if (!PremiumState.isPremium()) {
                    // 还有免费体验的资格并且还没激活会员才显免费体验
                    lifecycleScope.launch(
                        block = FreeTrialTask(this, null) as suspend CoroutineScope.() -> Unit
                    )
                    binding?.payHintCl?.visibility = View.VISIBLE
                    binding?.watchAdBar?.visibility = View.GONE
                } else {
                    binding?.payHintCl?.visibility = View.GONE
                    binding?.watchAdBar?.visibility = View.GONE
                }
            } else {
                binding?.payHintCl?.visibility = View.GONE
                binding?.watchAdBar?.visibility = View.GONE
            }
        }
        binding?.let {
            c_2.J(it.seversRefreshIv, ServerClickAction(this, 3))
        }
        // 首次进入时按间隔刷新
        startRefresh(false)
    }

    /**
     * Logs the trigger result for condition 7 every time, but launches BannerTask on the main
     * thread only when evaluate returns true.
     */
    fun refreshServers(){
        val (shouldShowDialog, dialogFrom) = ConditionChecker.evaluate(7)
        AdLogger.logTrigger(7, 4, dialogFrom, shouldShowDialog)
        if (shouldShowDialog) {
            lifecycleScope.launch(
                Dispatchers.Main,
                block = BannerTask(this, null) as suspend CoroutineScope.() -> Unit
            )
        }
    }

    /**
     * isReportUpdate forces a refresh; otherwise the time since ServerListManager.lastPullTime
     * must exceed refreshIntervalMs.
     */
    fun startRefresh(isReportUpdate: Boolean) {
        val now = System.currentTimeMillis()
        if (isReportUpdate ||
            now - ServerListManager.lastPullTime > refreshIntervalMs
        ) {
            // The icon is disabled while it spins; nothing in this method turns it back on.
            binding?.seversRefreshIv?.isEnabled = false
            // One linear turn per second, repeated without end, until onDestroy cancels the
            // animator.
            rotationAnimator =
                ObjectAnimator.ofFloat(binding?.seversRefreshIv, "rotation", 0f, 360f).apply {
                    duration = 1000
                    repeatCount = ValueAnimator.INFINITE
                    repeatMode = ValueAnimator.RESTART
                    interpolator = LinearInterpolator()
                    start()
                }
            // Runs on IO in ServerListManager.ioScope, so it is not tied to this activity; onDestroy
            // cancels it.
            pollJob = ServerListManager.ioScope.launch(
                Dispatchers.IO,
                block = ServerRefreshTask(this, null) as suspend CoroutineScope.() -> Unit
            )
        }
    }

    /**
     * 选中/未选中样式
     */
    fun styleTab(tab: TabItem, selected: Boolean) {
        // The cast fails with an exception if the tab has no custom view or the view is not an
        // AppCompatTextView.
        val view = tab.customView as AppCompatTextView
        view.typeface = FontProvider.load(
            if (selected) FontRes.roboto_medium else FontRes.roboto_light, this
        )
        view.setTextColor(
            getColor(if (selected) ColorRes.color_fff_282828 else ColorRes.color_7a8695_fff_60)
        )
    }

    /**
     * 收到事件后刷新横幅
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshBanner(event: RefreshEvent) {
        // ThreadMode.MAIN delivers the event on the main thread, which refreshServers needs
        // because it reads lifecycleScope and launches on Dispatchers.Main.
        refreshServers()
    }
}
