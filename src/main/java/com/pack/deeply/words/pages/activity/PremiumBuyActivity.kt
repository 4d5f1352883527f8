/*
 * Shows the premium purchase screen and connects it to billing. setupObservers starts
 * PremiumBuyUpdates in lifecycleScope and observes viewModel.processing through a BackPressHandler
 * wrapped in BooleanAction and RestoreLambda. setupViews loops a Lottie refresh animation, posts
 * PremiumBuyAnimationEnder for ten seconds later, and hands the restore, upgrade and back views to
 * PremiumBuyClick with codes 0, 1 and 2.
 */
package com.pack.deeply.words.pages.activity

import actions.ApplyInsetsListener
import app.activity.actions.BooleanAction
import app.activity.actions.PremiumBuyAnimationEnder
import actions.PremiumBuyClick
import actions.PremiumBuyUpdates
import actions.RestoreLambda
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.billing.ProductCheckViewModel
import callbacks.ActivityCallback
import com.bumptech.glide.c_2
import com.pack.deeply.words.R
import com.pack.deeply.words.base.BaseActivity
import com.pack.deeply.words.pages.product.CachedOffer
import com.pack.deeply.words.pages.product.CachedProduct
import databinding.PremiumBuyBinding
import app.dialog.BackPressHandler
import kotlinx.coroutines.launch
import app.tasks3.BillingManager
import util.WebViewInflater as StringUtils

class PremiumBuyActivity : BaseActivity<PremiumBuyBinding>() {
    val viewModel: ProductCheckViewModel by viewModels()
    var pendingPair: Pair<CachedProduct, CachedOffer?>? = null

    companion object {
        const val DEFAULT_CODE = 0

        @JvmField
        var initMarker = 0

        @JvmStatic
        fun getPeriodLabel(context: PremiumBuyActivity, isoDuration: String?): String {
            return when (isoDuration) {
                "P1D" -> context.getString(R.string.day)
                "P3D" -> context.getString(R.string.days, "3")
                "P7D", "P1W" -> context.getString(R.string.days, "7")
                "P2W" -> context.getString(R.string.weeks, "2")
                "P1M" -> context.getString(R.string.month)
                "P3M" -> context.getString(R.string.months, "3")
                "P6M" -> context.getString(R.string.months, "6")
                "P1Y" -> context.getString(R.string.year)
                "P2Y" -> context.getString(R.string.years, "2")
                else -> "Unknown period: $isoDuration"
            }
        }
    }

    override fun createBinding(): PremiumBuyBinding {
        return PremiumBuyBinding.inflate(layoutInflater)
    }

    override fun setupObservers() {
        lifecycleScope.launch {
            // Launching in lifecycleScope ties this work to the activity, so it is cancelled when
            // the activity is destroyed.
            PremiumBuyUpdates(this@PremiumBuyActivity)
        }

        val finishPaying = BackPressHandler(this)
        viewModel.processing.observe(
            this,
            RestoreLambda(BooleanAction(finishPaying, 5), 0.toShort())
        )
    }

    override fun setupViews(savedInstanceState: Bundle?) {
        binding?.let { binding ->
            binding.lottie.apply {
                // The container is shown before the animation is set up, so the overlay appears as
                // soon as setup runs.
                binding.lottieLl.isVisible = true
                setAnimation("refresh.json")
                setImageAssetsFolder("images/")
                // INFINITE keeps the loop running until it is cancelled, as onDestroy does.
                repeatCount = com.airbnb.lottie.LottieDrawable.INFINITE
                playAnimation()
                postDelayed(PremiumBuyAnimationEnder(this, this@PremiumBuyActivity, 0), 10000)
            }
        }

        binding?.let {
            c_2.J(
                it.restorePurchase,
                PremiumBuyClick(
                    this,
                    DEFAULT_CODE
                )
            )
        }

        // Assigning this shared BillingManager slot replaces any handler registered before it.
        BillingManager.callbackHandler = BillingManager.ownedBy(this, ActivityCallback(this, 8))

        binding?.let {
            c_2.J(
                it.premiumUpgrade,
                PremiumBuyClick(
                    this,
                    1
                )
            )
        }
        binding?.let {
            c_2.J(
                it.premiumBack,
                PremiumBuyClick(
                    this,
                    2
                )
            )
        }
    }

    override fun applyWindowInsets() {
        binding?.let { binding ->
            ViewCompat.setOnApplyWindowInsetsListener(binding.root, ApplyInsetsListener(this, 2))
        }
    }

    override fun onDestroy() {
        // Cancelling before super stops the endless loop ahead of teardown.
        binding?.lottie?.cancelAnimation()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Fires on every resume, so returning to the screen logs another "ph_pay_pv" event.
        StringUtils.logEvent("ph_pay_pv", null)
    }
}
