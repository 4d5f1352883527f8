/*
 * Shows a trial variant of the purchase screen with the same product list setup as
 * PayWallActivity, but with no reviews or scroll indicator and only continue and close buttons,
 * told apart by TrailClickListener indices 0 and 1. onCreate reads "cold_start" before
 * super.onCreate; a cold start runs loadTrailPaywall, otherwise the close button is shown. An
 * empty cached product list triggers a store query followed by an adapter refresh. The headline
 * comes from prefs, and each resume sends a "paywall_PV" event.
 */
package com.pack.deeply.words.pages.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.media.session.b_2
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import app.databinding.ActPayWallTrailBinding
import com.bumptech.glide.c_2
import com.bumptech.glide.d_2
import com.pack.deeply.words.base.BaseActivity
import com.pack.deeply.words.pages.bean.ProductInfoItem
import app.db.PremiumState
import app.tasks3.BillingManager
import app.AppContext.prefs
import app.tasks3.AnalyticsHub
import app.activity.actions.TrailClickListener
import app.activity.actions.PaySelectListener
import app.premium.PayOptionsAdapter
import io.nekohasekai.sfa.database.a_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PayWallTrailActivity : BaseActivity<ActPayWallTrailBinding>() {
    var selectedProduct: ProductInfoItem? = null

    var coldStart = true

    val defaultCount = 3

    override fun createBinding(): ViewBinding {
        return ActPayWallTrailBinding.inflate(layoutInflater)
    }

    /**
     * No back handling is installed for this screen.
     */
    override fun setupBackHandler() = Unit

    override fun initView(savedInstanceState: Bundle?) {
        if (coldStart) {
            lifecycleScope.launch(Dispatchers.Main) {
                loadTrailPaywall(this@PayWallTrailActivity)
            }
        } else {
            binding?.closeIv?.isVisible = true
        }
        binding?.let {
            with(it) {
                // Selections are reported through a PaySelectListener built with index 2, where
                // PayWallActivity uses a PayWallSelectListener.
                val adapter = PayOptionsAdapter(
                    PremiumState.getProducts(), PaySelectListener(this@PayWallTrailActivity, 2))

                val divider = ColorDrawable(Color.TRANSPARENT)
                goodsList.setDivider(divider)
                goodsList.dividerHeight = d_2.j(b_2.w())
                goodsList.isVerticalScrollBarEnabled = false
                goodsList.adapter = adapter
                // Null when the list starts empty, since it is read before the store query below
                // finishes.
                selectedProduct = adapter.items.getOrNull(adapter.selectedIndex) as ProductInfoItem?
                // On a first start nothing is cached yet: the store's products are loaded, then listed.
                if (adapter.items.isEmpty()) lifecycleScope.launch { BillingManager.queryAllProducts(); adapter.updateItems(PremiumState.getProducts()) }

                // The stored "curr_combo_group_des" text, or the built-in default when it is
                // absent, wrapped in a flower emoji on each side.
                val tipsTitle = "🌺" + prefs().getString("curr_combo_group_des", "Ваша удачная весенняя распродажа") + "🌺"
                comboGroupDes.text = tipsTitle
            }
        }
        binding?.let {
            c_2.J(it.premiumContinue, TrailClickListener(this, 0))
            c_2.J(it.closeIv, TrailClickListener(this, 1))
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The success page's result takes the paywall on to the main screen, as PayWallActivity.
        if (requestCode == 100 && resultCode == 101) leavePaywall(this, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so initView branches on the intent's value and not on the
        // field default.
        coldStart = intent.getBooleanExtra("cold_start", true)
        // The first-open flag is cleared exactly as in PayWallActivity.
        if (prefs().getBoolean("app_is_first_open_02", true)) {
            prefs().putBoolean("app_is_first_open_02", false)
        }
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        val event = AnalyticsHub()
        // The argument 19 separates this page view from PayWallActivity's, which uses 18.
        event.add("paywall_PV", a_2(19))
        AnalyticsHub.dispatch(event)
    }

    private companion object {
        const val ZERO_VALUE = 0
    }
}
