/*
 * Shows a subscription offer page with a price, a loading animation and buttons to restore,
 * upgrade or go back. inflateBinding builds the typed binding from the layout and fails fast if a
 * required child is missing. observeViewModel loads the default pay info in a coroutine to fill in
 * the price and period text. It also disables the back-press handler once the view model reports
 * processing. initView starts a 10-second Lottie overlay and wires the three buttons. It installs
 * a purchase callback that marks the view model as processing and closes the page.
 */
package com.pack.deeply.words.pages.activity

import util.WebViewInflater as StringUtils
import T7.IdRes
import T7.LayoutRes
import T7.StringResources
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.android.billingclient.api.BillingClient
import com.bumptech.glide.c_2
import com.pack.deeply.words.base.BaseActivity
import c8.PremiumFor4kBinding
import app.billing.ProductCheckViewModel
import app.tasks3.AnalyticsHub
import app.tasks3.BillingManager
import kotlinx.coroutines.launch
import app.billing2.PaymentManager
import app.dialog.BackPressHandler

class PremiumFor4kActivity : BaseActivity<PremiumFor4kBinding>() {

    var savedPair : Pair<*, *>? = null

    private val viewModel: ProductCheckViewModel by viewModels()

    override fun inflateBinding(): PremiumFor4kBinding {
        val view = layoutInflater.inflate(LayoutRes.activity_premium_for4k, null, false)
        // id always holds the ID currently being looked up, so when a lookup fails and leaves run
        // early it still names that child; for example, a missing item_premium_price leaves id
        // equal to IdRes.item_premium_price for the exception below.
        var id = IdRes.item_premium_discount
        // Every required child is looked up in turn; the first missing one is named in the exception
        run {
            // A null lookup jumps out of run to the throw below, while a view of the wrong type
            // makes the cast throw ClassCastException instead.
            val itemPremiumDiscount = c_2.j(id, view) as AppCompatTextView? ?: return@run
            id = IdRes.item_premium_order_price
            val itemPremiumOrderPrice = c_2.j(id, view) as AppCompatTextView? ?: return@run
            id = IdRes.item_premium_price
            val itemPremiumPrice = c_2.j(id, view) as AppCompatTextView? ?: return@run
            id = IdRes.item_premium_title
            val itemPremiumTitle = c_2.j(id, view) as AppCompatTextView? ?: return@run
            id = IdRes.lottie
            val lottie = c_2.j(id, view) as LottieAnimationView? ?: return@run
            id = IdRes.lottie_ll
            val lottieLl = c_2.j(id, view) as LinearLayout? ?: return@run
            // The inflated root itself serves as main, so no lookup is made and id is not
            // advanced.
            val main = view as ScrollView
            id = IdRes.premium_back
            val premiumBack = c_2.j(id, view) as AppCompatImageView? ?: return@run
            id = IdRes.premium_simple_content1
            // Only checked for presence; the result is dropped and never reaches the binding.
            c_2.j(id, view) as AppCompatTextView? ?: return@run
            id = IdRes.premium_simple_content2
            c_2.j(id, view) as AppCompatTextView? ?: return@run
            id = IdRes.premium_simple_content3
            val premiumSimpleContent3 = c_2.j(id, view) as AppCompatTextView? ?: return@run
            id = IdRes.premium_simple_image
            c_2.j(id, view) as AppCompatImageView? ?: return@run
            id = IdRes.premium_simple_title
            c_2.j(id, view) as AppCompatTextView? ?: return@run
            id = IdRes.premium_upgrade
            val premiumUpgrade = c_2.j(id, view) as AppCompatTextView? ?: return@run
            id = IdRes.product
            val product = c_2.j(id, view) as ConstraintLayout? ?: return@run
            id = IdRes.restore_purchase
            val restorePurchase = c_2.j(id, view) as AppCompatTextView? ?: return@run
            // run is inline, so this return leaves inflateBinding directly; the code after run is
            // reached only when a lookup came back null.
            return PremiumFor4kBinding(
                main, itemPremiumDiscount, itemPremiumOrderPrice, itemPremiumPrice, itemPremiumTitle,
                lottie, lottieLl, premiumBack, premiumSimpleContent3, premiumUpgrade, product,
                restorePurchase
            )
        }
        // getResourceName yields the full package:type/entry form, which is the name shown in the
        // message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun observeViewModel() {

        lifecycleScope.launch {
            // also runs loadPayInfo only for a non-null pay info; with null, both text fields
            // below get null or the unknown-period label. this@ is needed because inside launch,
            // this is the CoroutineScope.
            val payInfo = PaymentManager.getDefaultPayInfo()?.also { PaymentManager.loadPayInfo(it, this@PremiumFor4kActivity) }
            binding?.apply {
                itemPremiumPrice.text = payInfo?.price
                // The billing period code is turned into a readable unit, e.g. "P1M" becomes the
                // month string.
                itemPremiumOrderPrice.text = getPeriodLabel(payInfo?.period)
            }
        }
        val backPressHandler = BackPressHandler(this)
        // Only a true value acts, and nothing shown re-enables the handler, so once processing
        // starts, back handling stays disabled for the life of this page.
        viewModel.processing.observe(this,Observer {
            if (it) {
                backPressHandler.setEnabled(false)
            }
        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        binding?.lottie?.apply {
            binding?.lottieLl?.visibility = View.VISIBLE
            this.setAnimation("refresh.json")
            this.imageAssetsFolder = "images/"
            this.repeatCount = LottieDrawable.INFINITE
            this.playAnimation()
            // After 10000 ms the overlay is hidden and paused only if processing is false or null;
            // while a purchase is processing it keeps spinning until onDestroy cancels it.
            this.postDelayed( {
                if (BillingManager.processing.value != true) {
                    binding?.lottieLl?.visibility = View.GONE
                    this.pauseAnimation()
                }
            },10000)
        }

        binding?.let {
            c_2.J(it.restorePurchase) {
                BillingManager.restorePurchase(this)
            }
        }

        // Assigning replaces whatever callback was set before; on success the view model is
        // flagged first, then the page closes with its exit transition.
        BillingManager.purchaseCallback = BillingManager.ownedBy(this, object : BillingManager.PurchaseCallback {
            override fun onSuccess() {
                viewModel.setRequestProcessing()
                finishAfterTransition()
            }
        })

        binding?.let {
            c_2.J(it.premiumUpgrade) {
                // The click is reported to analytics before the purchase flow starts, so the event
                // is logged even if the purchase is abandoned.
                val hub = AnalyticsHub()
                hub.add("trial_click") { putString("from", "product") }
                AnalyticsHub.report(hub)
                // The product is requested as a subscription (ProductType.SUBS), not a one-time
                // purchase.
                BillingManager.purchase(this,  "uplus_7day_5\$_75_sub", BillingClient.ProductType.SUBS)
            }
        }

        binding?.let {
            c_2.J(it.premiumBack) {
                finishAfterTransition()
            }
        }
    }
    override fun onDestroy() {
        // The animation repeats forever, so it is cancelled before the rest of teardown runs.
        binding?.lottie?.cancelAnimation()
        super.onDestroy()
    }

    override fun applyInsets() {
        binding?.main?.apply {
            // Pads the root's top by the status-bar height, and returns the insets unconsumed so
            // child views still receive them.
            ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
                val i = insets.getInsets(WindowInsetsCompat.Type.statusBars())
                v.updatePadding(
                    top = i.top
                )
                insets
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Fires on every resume, including returns from the billing screen, not just on the first
        // display.
        StringUtils.logEvent("ph_trial_pv", null)
    }

    /**
     * Maps Play Billing ISO 8601 period codes to localized units; multi-unit codes pass the count
     * as a format argument, e.g. "P3M" becomes months with "3". Any other code, or null, yields
     * "Unknown period: " followed by the value, e.g. "Unknown period: null".
     */
    fun getPeriodLabel(period: String?): String {
        return when (period) {
            "P1D" -> getString(StringResources.day)
            "P1M" -> getString(StringResources.month)
            "P1W" -> getString(StringResources.week)
            "P1Y" -> getString(StringResources.year)
            "P2W" -> getString(StringResources.weeks, "2")
            "P2Y" -> getString(StringResources.years, "2")
            "P3D" -> getString(StringResources.days, "3")
            "P3M" -> getString(StringResources.months, "3")
            "P6M" -> getString(StringResources.months, "6")
            "P7D" -> getString(StringResources.days, "7")
            else -> "Unknown period: $period"
        }
    }

}
