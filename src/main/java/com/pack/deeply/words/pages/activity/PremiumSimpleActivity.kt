/*
 * Shows a free-trial gate page that offers a subscription trial and a skip link showing a discount
 * price. initView reads the entry flags and restores premiumType, preferring saved state over the
 * intent. It starts pay-info and price loading on the IO dispatcher, runs a 3-second loading
 * overlay and wires the buttons through PremiumSimpleClickListener. A purchase success only marks
 * the view model as processing; refresh later closes the page when it sees that flag. onResume and
 * onStop report paired analytics events, and onStop uses the time recorded at resume to compute
 * how long the page was shown.
 */
package com.pack.deeply.words.pages.activity

import T7.IdRes
import T7.LayoutRes
import T7.StringResources
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.LinearLayout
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
import com.android.billingclient.api.ProductDetails
import app.activity.actions.PremiumSimpleClickListener
import app.activity.actions.PremiumSimpleRefresher
import app.activity.actions.PremiumSourceBundleWriter
import kotlinx.coroutines.CoroutineScope
import com.bumptech.glide.c_2
import com.pack.deeply.words.base.BaseActivity
import c8.PremiumSimpleBinding
import app.billing.ProductCheckViewModel
import app.tasks3.AnalyticsHub
import app.tasks3.BillingManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.billing2.PaymentManager
import app.dialog.BackPressHandler

class PremiumSimpleActivity : BaseActivity<PremiumSimpleBinding>() {

    /**
     * Set from the "is_home_premium" extra in initView; picks "home" or "sub" as the from value in
     * both analytics events.
     */
    var isHomePremium = false

    val viewModel: ProductCheckViewModel by viewModels()

    override fun inflateBinding(): PremiumSimpleBinding {
        val view = layoutInflater.inflate(LayoutRes.activity_premium_simple, null, false)
        // As in the lookups below, id tracks the child being checked so the exception names the
        // first one missing.
        var id = IdRes.back
        // Every required child is looked up in turn; the first missing one is named in the exception
        run {
            val back = c_2.j(id, view) as AppCompatImageView? ?: return@run
            id = IdRes.bottom_content
            c_2.j(id, view) as ConstraintLayout? ?: return@run
            id = IdRes.bt_pay
            val btPay = c_2.j(id, view) as AppCompatTextView? ?: return@run
            id = IdRes.content1
            c_2.j(id, view) as AppCompatTextView? ?: return@run
            id = IdRes.content2
            c_2.j(id, view) as AppCompatTextView? ?: return@run
            id = IdRes.content3
            val content3 = c_2.j(id, view) as AppCompatTextView? ?: return@run
            id = IdRes.content4
            val content4 = c_2.j(id, view) as AppCompatTextView? ?: return@run
            id = IdRes.content5
            val content5 = c_2.j(id, view) as AppCompatTextView? ?: return@run
            id = IdRes.free_trial_text
            val freeTrialText = c_2.j(id, view) as AppCompatTextView? ?: return@run
            id = IdRes.iv_1
            c_2.j(id, view) as AppCompatImageView? ?: return@run
            id = IdRes.iv_2
            c_2.j(id, view) as AppCompatImageView? ?: return@run
            id = IdRes.iv_3
            c_2.j(id, view) as AppCompatImageView? ?: return@run
            id = IdRes.iv_4
            c_2.j(id, view) as AppCompatImageView? ?: return@run
            id = IdRes.iv_5
            c_2.j(id, view) as AppCompatImageView? ?: return@run
            id = IdRes.iv_6
            c_2.j(id, view) as AppCompatImageView? ?: return@run
            id = IdRes.lottie
            val lottie = c_2.j(id, view) as LottieAnimationView? ?: return@run
            id = IdRes.lottie_ll
            val lottieLl = c_2.j(id, view) as LinearLayout? ?: return@run
            // The root layout is main itself, so no lookup is made and id is left unchanged.
            val main = view as ConstraintLayout
            id = IdRes.premium_point_tv
            c_2.j(id, view) as AppCompatTextView? ?: return@run
            id = IdRes.premium_restore_tv
            val premiumRestoreTv = c_2.j(id, view) as AppCompatTextView? ?: return@run
            id = IdRes.premium_terms_tv
            val premiumTermsTv = c_2.j(id, view) as AppCompatTextView? ?: return@run
            id = IdRes.skip_btn
            val skipBtn = c_2.j(id, view) as AppCompatTextView? ?: return@run
            id = IdRes.title
            c_2.j(id, view) as AppCompatTextView? ?: return@run
            id = IdRes.title1
            val title1 = c_2.j(id, view) as AppCompatTextView? ?: return@run
            id = IdRes.title2
            c_2.j(id, view) as AppCompatTextView? ?: return@run
            id = IdRes.title3
            c_2.j(id, view) as AppCompatTextView? ?: return@run
            id = IdRes.title4
            val title4 = c_2.j(id, view) as AppCompatTextView? ?: return@run
            id = IdRes.title5
            val title5 = c_2.j(id, view) as AppCompatTextView? ?: return@run
            // This inline-run return leaves inflateBinding with the binding; the throw below runs
            // only after a null lookup.
            return PremiumSimpleBinding(
                main, back, btPay, content3, content4, content5, freeTrialText, lottie, lottieLl,
                premiumRestoreTv, premiumTermsTv, skipBtn, title1, title4, title5
            )
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun observeViewModel() {
        // Back handling is disabled as soon as processing turns true and is never turned back on
        // here.
        val backPressHandler = BackPressHandler(this)
        viewModel.processing.observe(this,Observer {
            if (it) {
                backPressHandler.setEnabled(false)
            }
        })
    }

    /**
     * Holds a product and its optional subscription offer; stays null until something assigns it.
     */
    var savedPair : Pair<ProductDetails, ProductDetails.SubscriptionOfferDetails?>? = null

    override fun initView(savedInstanceState: Bundle?) {
        isHomePremium = getIntent().getBooleanExtra("is_home_premium", false);
        // After recreation, the value saved under "type" wins over the intent extra; either one
        // missing gives an empty string.
        if (savedInstanceState != null) {
            premiumType = savedInstanceState.getString("type") ?: ""
        } else {
            premiumType = intent.getStringExtra("premium_type") ?: ""
        }

        val payInfo = PaymentManager.getDefaultPayInfo()
        // The pay info is passed as returned, even when null, and loading runs on the IO
        // dispatcher so the UI thread is not blocked.
        lifecycleScope.launch(Dispatchers.IO) { PaymentManager.loadPayInfo(payInfo, this@PremiumSimpleActivity) }

        // If either the pending products or the cached price list is null or empty, the prices are
        // fetched in the background; only when both are present is the skip text formatted right
        // away.
        if (BillingManager.pendingProducts.isNullOrEmpty() || PaymentManager.cachedList.isNullOrEmpty()) {
            lifecycleScope.launch(Dispatchers.IO) { PaymentManager.loadPrices(this@PremiumSimpleActivity) }
        } else {
            updatePriceText()
        }

        binding?.lottie?.apply {
            binding?.lottieLl?.visibility = View.VISIBLE
            this.setAnimation("refresh.json")
            this.imageAssetsFolder = "images/"
            this.repeatCount = LottieDrawable.INFINITE
            this.playAnimation()
            // Same overlay as the 4k page but with a 3000 ms limit; it stays visible past that
            // only while BillingManager reports processing as true.
            this.postDelayed( {
                if (BillingManager.processing.value != true) {
                    binding?.lottieLl?.visibility = View.GONE
                    this.pauseAnimation()
                }
            },3000)
        }

        binding?.let {
            // The same listener class serves several buttons, distinguished by its int argument: 1
            // here for restore, 4 for pay and 0 for skip.
            c_2.J(it.premiumRestoreTv, PremiumSimpleClickListener(this, 1))
        }

        binding?.let {
            c_2.J(it.premiumTermsTv) {
                // Opens the terms page through ACTION_VIEW, leaving the choice of browser to the
                // system.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://terms.example/")))
            }
        }

        // Replaces any callback set earlier; a success marks this page to close on its return from
        // the confirmation screen, which the purchase's PayEvent opens from MainActivity.
        BillingManager.purchaseCallback = BillingManager.ownedBy(this, object : BillingManager.PurchaseCallback {
            override fun onSuccess() {
                viewModel.setRequestProcessing()
            }
        })
        // Replaces any earlier handler, just as purchaseCallback is replaced above.
        BillingManager.callbackHandler = BillingManager.ownedBy(this, callbacks.ActivityCallback(this, 10))

        binding?.let {
            c_2.J(it.btPay) {
                // The trial click is reported before the purchase listener runs.
                val hub = AnalyticsHub()
                hub.add("trial_click") { putString("from", "product") }
                AnalyticsHub.report(hub)
                // premiumType is the entry's source tag (e.g. "smarthop"); the product bought is
                // the config's free-trial sku (savedPair, loaded by loadPayInfo).
                PremiumSimpleClickListener(this, 4).onClick(it.btPay)
            }
        }

        binding?.let {
            c_2.J(it.back) {
                finishAfterTransition()
            }
        }

        binding?.let {
            // Skip opens the full premium page (unless opened from it) and closes this one.
            c_2.J(it.skipBtn, PremiumSimpleClickListener(this, 0))
        }
    }

    override fun applyInsets() {
        binding?.main?.apply {
            ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
                val i = insets.getInsets(WindowInsetsCompat.Type.statusBars())
                v.updatePadding(
                    top = i.top
                )
                insets
            }
        }

    }

    /**
     * Builds hyphenated labels that always use the singular unit string, e.g. "P3M" becomes "3-"
     * plus the month string; an unmatched or null code gives "Unknown period: " with the value.
     */
    fun getPeriodDescription(period: String?): String {
        return when (period) {
            "P1W" -> "1-${getString(StringResources.week)}"
            "P1M" -> "1-${getString(StringResources.month)}"
            "P3M" -> "3-${getString(StringResources.month)}"
            "P6M" -> "6-${getString(StringResources.month)}"
            "P1Y" -> "1-${getString(StringResources.year)}"
            "P1D" -> "1-${getString(StringResources.day)}"
            "P3D" -> "3-${getString(StringResources.day)}"
            "P7D" -> "7-${getString(StringResources.day)}"
            "P2W" -> "2-${getString(StringResources.week)}"
            "P2Y" -> "2-${getString(StringResources.year)}"
            else -> "Unknown period: $period"
        }
    }

    fun updatePriceText() {
        // computeDiscountLabel combines the pending products with the cached prices into the
        // single argument formatted into skip_trial_get_premium.
        val formatPrices = BillingManager.computeDiscountLabel(
            BillingManager.pendingProducts,
            PaymentManager.cachedList
        )

        val text = getString(StringResources.skip_trial_get_premium, formatPrices)
        val spannable = SpannableString(text)
        // The span covers index 0 to the full length, so the whole skip text is underlined, not
        // just the price.
        spannable.setSpan(UnderlineSpan(), 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        binding?.skipBtn?.text = spannable
    }

    /**
     * Set in initView and written back in onSaveInstanceState, so it survives recreation.
     */
    var premiumType = ""
    /**
     * Stamped on each resume; onStop subtracts it to get leave_ms.
     */
    var resumeTimeMillis = 0L


    override fun onResume() {
        super.onResume()

        resumeTimeMillis = System.currentTimeMillis()

        val hub = AnalyticsHub()
        hub.add("premium_pv") {
            putString("from", if (isHomePremium) "home" else "sub")
            putLong("leave_ms", System.currentTimeMillis() - resumeTimeMillis)
            // Invoked with the event's bundle as receiver, so it adds its source fields beside
            // from and leave_ms; onStop uses mode 1 instead of 0.
            PremiumSourceBundleWriter(this@PremiumSimpleActivity, 0)(this)
        }
        AnalyticsHub.report(hub)
        // A new refresher coroutine is launched on every resume, tied to the activity's lifecycle
        // scope; the cast gives it the suspend block type that launch expects.
        lifecycleScope.launch(block = PremiumSimpleRefresher(this, null) as suspend CoroutineScope.() -> Unit)
    }

    /** Back on the page: once a purchase was confirmed here (processing) the gate has done its job and closes. */
    fun refresh() {
        if (viewModel.processing.value == true) finish()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored under the same "type" key that initView reads first when savedInstanceState is
        // present.
        outState.putString("type", premiumType)
    }

    override fun onStop() {
        super.onStop()
        val hub = AnalyticsHub()
        hub.add("premium_leave") {
            putString("from", if (isHomePremium) "home" else "sub")
            // The time elapsed since the last onResume, e.g. resumed at 1000 ms and stopped at
            // 6500 ms gives 5500.
            putLong("leave_ms", System.currentTimeMillis() - resumeTimeMillis)
            PremiumSourceBundleWriter(this@PremiumSimpleActivity, 1)(this)
        }
        AnalyticsHub.report(hub)
    }
}
