/*
 * Shows a purchase screen with a product list, a rotating review banner and a horizontal strip
 * whose scroll position moves a progress thumb. onCreate reads the "cold_start" extra before
 * super.onCreate, and initView branches on it: a cold start launches loadPaywall, otherwise the
 * close button is shown. Products come from PremiumState; if that list is empty, BillingManager
 * queries the store and the adapter is refilled. The banner runs only between onResume and
 * onPause, and each resume sends a "paywall_PV" event. A result of 101 for request 100 opens
 * MainActivity and finishes this screen.
 */
package com.pack.deeply.words.pages.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.media.session.b_2
import androidx.core.graphics.toColorInt
import androidx.core.view.WindowCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import app.databinding.ActPayWallBinding
import com.bumptech.glide.c_2
import com.bumptech.glide.d_2
import com.pack.deeply.words.base.BaseActivity
import com.pack.deeply.words.pages.bean.ProductInfoItem
import app.banner.ReviewItem
import app.db.PremiumState
import app.tasks3.BillingManager
import app.pages.AppSettings
import app.AppContext.prefs
import app.tasks3.AnalyticsHub
import app.activity.actions.PayWallSelectListener
import app.activity.actions.PayWallClickListener
import app.premium.PayOptionsAdapter
import io.nekohasekai.sfa.database.a_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 付费墙页面：展示商品列表与评价轮播，处理各按钮点击。
 * [onResume] 启动轮播与埋点。
 */
class PayWallActivity : BaseActivity<ActPayWallBinding>() {

    /**
     * The product at the adapter's selectedIndex during setup; null when the list is empty or the
     * index is out of range, because getOrNull is used.
     */
    var selectedProduct: ProductInfoItem? = null

    /**
     * Pixels the strip can scroll: content width minus viewport width, for example 1200 - 400 =
     * 800; zero or negative when the content fits.
     */
    var scrollRange = 0
    /**
     * Pixels the thumb can travel inside its parent: parent width minus thumb width.
     */
    var translationFactor = 0f

    /**
     * Overwritten from the intent in onCreate before initView can read it.
     */
    var coldStart = true

    val defaultCount = 3

    override fun createBinding(): ViewBinding {
        return ActPayWallBinding.inflate(layoutInflater)
    }

    override fun setupBackHandler() {
        AppSettings.action(this, AppSettings.loginFlag, PayWallSelectListener(this, 1))
    }

    override fun initView(savedInstanceState: Bundle?) {
        // A cold start loads the paywall asynchronously; a non-cold entry only reveals the close
        // button.
        if (coldStart) {
            // 冷启动：在主线程协程中加载付费墙
            lifecycleScope.launch(Dispatchers.Main) {
                loadPaywall(this@PayWallActivity)
            }
        } else {
            binding?.closeIv?.isVisible = true
        }
        val reviews = mutableListOf(
            ReviewItem(
                "\"Я НАКОНЕЦ-ТО НАШЁЛ САМЫЙ ЛУЧШИЙ ВПН\"",
                "- Иван Иванов"
            ),
            ReviewItem(
                "\"просто вайбовый vpn незнаю как я без него жила\"",
                "- Анна Петрова"
            ),
            ReviewItem(
                "\"5месяцев👍🏻полёт нормальный. хороший ВПН рабочий \"",
                "- Alex K"
            ),
            ReviewItem(
                "\"отличный впн.полключился сразу и ютуб доступен. спасибо !!!\"",
                "- Ольга Соколова"
            )
        )
        // 配置评价轮播与横向动画
        binding?.let {
            with(it) {
                reviewBanner.setItems(reviews)

                // Deferred with post because widths read before the first layout pass are still
                // zero, which would leave scrollRange and translationFactor at 0.
                horizontalScrollView.post {
                    val childWidth = horizontalScrollView.getChildAt(0).width
                    val viewportWidth = horizontalScrollView.width
                    scrollRange = childWidth - viewportWidth
                    translationFactor = ((progressThumb.parent as android.view.View).width - progressThumb.width).toFloat()
                    // 初始化时调用一次更新位置
                    updateTranslation(horizontalScrollView.scrollX)
                }


                // Scroll events are ignored while there is nothing to scroll, so the thumb stays
                // where the initial update put it.
                horizontalScrollView.setOnScrollChangeListener { _, scrollX, _, _, _ ->
                    if (scrollRange > 0) {
                        updateTranslation(scrollX)
                    }
                }

                signTv.paintFlags = signTv.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                val adapter = PayOptionsAdapter(
                    PremiumState.getProducts(), PayWallSelectListener(this@PayWallActivity, 0))

                val divider = ColorDrawable(Color.TRANSPARENT)
                goodsList.setDivider(divider)
                goodsList.dividerHeight = d_2.j(b_2.w())
                goodsList.isVerticalScrollBarEnabled = false
                goodsList.adapter = adapter
                // Runs before any store query, so on an empty first list this stays null.
                selectedProduct = adapter.items.getOrNull(adapter.selectedIndex) as ProductInfoItem?
                // On a first start nothing is cached yet: the store's products are loaded, then listed.
                if (adapter.items.isEmpty()) lifecycleScope.launch { BillingManager.queryAllProducts(); adapter.updateItems(PremiumState.getProducts()) }

                // The headline text is taken from PremiumState rather than from prefs, unlike the
                // trial screen.
                val tipsTitle = PremiumState.getComboGroupDes()
                comboGroupDes.text = tipsTitle
            }
        }

        binding?.let {
            // Each view is paired with a PayWallClickListener whose index, from 0 to 4, tells the
            // buttons apart.
            c_2.J(it.premiumContinue, PayWallClickListener(this, 0))
            c_2.J(it.closeIv, PayWallClickListener(this, 1))
            c_2.J(it.signTv, PayWallClickListener(this, 2))
            c_2.J(it.termsTv, PayWallClickListener(this, 3))
            c_2.J(it.privacyTv, PayWallClickListener(this, 4))
        }
    }

    /**
     * Maps the scroll offset linearly onto the thumb track. For example, scrollX 400 of
     * scrollRange 800 with translationFactor 100 gives 0.5 * 100 = 50 px. A non-positive range
     * pins the thumb at 0.
     */
    fun updateTranslation(scrollX: Int) {
        if (scrollRange <= ZERO_VALUE) {
            binding?.progressThumb?.translationX = 0f
        } else {
            // 计算进度百分比
            val scrollProgress = scrollX.toFloat() / scrollRange
            // 使用进度百分比计算平移量
            binding?.progressThumb?.translationX = scrollProgress * translationFactor
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the 100/101 request and result pair leaves the paywall; any other result keeps it
        // open.
        if (requestCode == 100 && resultCode == 101) {
            startActivity(Intent(this@PayWallActivity, MainActivity::class.java))
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so that any initView call made during base creation already
        // sees the value.
        coldStart = intent.getBooleanExtra("cold_start", true)
        // The first-open flag is cleared once; later launches find it false and skip the write.
        if (prefs().getBoolean("app_is_first_open_02", true)) {
            prefs().putBoolean("app_is_first_open_02", false)
        }
        super.onCreate(savedInstanceState)
        // Dark status bar background; turning light appearance off gives light status bar icons
        // that stay readable on it.
        window.statusBarColor = "#101010".toColorInt()
        WindowCompat.getInsetsController(window, window.decorView)?.apply {
            isAppearanceLightStatusBars = false
        }
    }

    override fun onPause() {
        super.onPause()
        // Stopped here and restarted in onResume so the banner only rotates while the screen is in
        // front.
        binding?.reviewBanner?.stop()
    }

    override fun onResume() {
        super.onResume()
        binding?.reviewBanner?.apply {
            autoStart = true
            start()
        }
        val event = AnalyticsHub()
        // Differs from the trial paywall's page-view event only in the argument 18 instead of 19.
        event.add("paywall_PV", a_2(18))
        AnalyticsHub.dispatch(event)
    }

    private companion object {
        const val ZERO_VALUE = 0
    }
}
