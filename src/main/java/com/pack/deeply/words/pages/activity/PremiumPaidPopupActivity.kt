/*
 * Runs a premium subscription popup: it builds its view binding, loads product details, and shows
 * either one free-trial offer with computed trial and charge dates or a list of plans.
 * loadProducts picks the data source: products already cached in BillingManager, or a loading
 * dialog followed by a background coroutine. A tap on a continue button goes through purchase,
 * which checks the product in the view model and then starts the purchase flow. The BillingManager
 * callbacks registered in initViews send success to navigateNext and failure to a toast. Closing
 * and successful purchase both end in navigateNext, which the navigated flag limits to one run per
 * instance. coldStart and firstOpen are set in onCreate before super.onCreate is called, and they
 * decide the close controls, the ad and the next screen.
 */
package com.pack.deeply.words.pages.activity

import ads.startup.AdLogger
import ads.startup.AdManager
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.AppContext
import com.android.billingclient.api.ProductDetails
import com.bumptech.glide.c_2
import com.pack.deeply.words.R
import com.pack.deeply.words.base.BaseActivity
import com.pack.deeply.words.pages.bean.PayInfo
import app.banner.ReviewBanner as ReviewBannerView
import common.ConditionChecker
import databinding.PremiumPaidPopupBinding
import app.dialog.LoadingDialog
import app.activity.actions.DeferredAction
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.ArrayList
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.tasks3.AnalyticsHub
import app.tasks3.BillingManager
import app.banner.ReviewItem
import app.billing2.PaymentManager
import app.pages.AppSettings
import app.premium.PremiumAdapter
import app.billing.ProductCheckViewModel

/**
 * Holds the popup's state: the selected plan, the navigation guard, the launch flags and the
 * scroll measurements that updateProgressThumb reads.
 */
class PremiumPaidPopupActivity : BaseActivity<PremiumPaidPopupBinding>() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Set by the first navigateNext call that gets past its guards. Later calls return at once, so
     * a purchase callback, a close tap and an activity result cannot start two screens or call
     * finish twice.
     */
    var navigated = false

    /**
     * Content width minus viewport width of the horizontal scroller, measured in a post after
     * layout. For example, a 1200 px child in an 800 px viewport gives 400. It stays 0 until that
     * post runs.
     */
    var scrollRange = 0
    /**
     * Track width minus thumb width, so at full scroll the thumb's end lines up with the track's
     * end.
     */
    var maxTranslationX = 0f

    lateinit var adapter: PremiumAdapter
    /**
     * Set either by the adapter's onPlanSelected or by the free-trial match in updatePrices.
     * purchase does nothing while it is null.
     */
    var selectedProduct: Pair<ProductDetails, ProductDetails.SubscriptionOfferDetails>? = null

    /**
     * Read from the "cold_start" intent extra, which defaults to true when the extra is absent.
     */
    var coldStart = true
    /**
     * Read from prefs in onCreate and then cleared there, so only the instance created on the very
     * first launch sees true.
     */
    var firstOpen = true

    /**
     * Passed to ConditionChecker.shouldShowAd, AdLogger.report and AdManager.showInterstitial. The
     * onActivityResult parameter with the same name shadows this field.
     */
    val requestCode = 3
    val retryCount = 3

    /**
     * Created on first access, which can come from loadProducts or from the loading observer. If
     * the result is not a LoadingDialog, the cast throws ClassCastException at that first access.
     */
    val loadingDialog by lazy {
        DeferredAction(this, 2)() as LoadingDialog
    }

    /**
     * ViewModelLazy creates the view model on first access from the store, factory and
     * creation-extras suppliers cast here. The three getter instances differ only in their index
     * argument.
     */
    @Suppress("UNCHECKED_CAST")
    val viewModel: ProductCheckViewModel by androidx.lifecycle.ViewModelLazy(ProductCheckViewModel::class,
        app.activity.actions.ActivityViewModelGetter(this, 1) as () -> androidx.lifecycle.ViewModelStore,
        app.activity.actions.ActivityViewModelGetter(this, 0) as () -> androidx.lifecycle.ViewModelProvider.Factory,
        app.activity.actions.ActivityViewModelGetter(this, 2) as () -> androidx.lifecycle.viewmodel.CreationExtras)

    /**
     * The lookups run inside a labeled run block. The first null cast exits the block through
     * return@bind. If every lookup succeeds, the plain return inside the block returns the binding
     * from createBinding itself. Children that are only checked for presence are not passed to the
     * binding.
     */
    override fun createBinding(): PremiumPaidPopupBinding {
        val view = layoutInflater.inflate(R.layout.activity_premium_paid_popoup, null, false)
        // Every required child is looked up in layout order; the first missing one is reported below
        var id = R.id.adsTv
        run bind@{
            val adsTv = c_2.j(id, view) as TextView? ?: return@bind
            id = R.id.adsTv2
            val adsTv2 = c_2.j(id, view) as TextView? ?: return@bind
            id = R.id.bottomBar
            val bottomBar = c_2.j(id, view) as ConstraintLayout? ?: return@bind
            id = R.id.closeIv
            val closeIv = c_2.j(id, view) as ImageView? ?: return@bind
            id = R.id.content1
            c_2.j(id, view) as AppCompatTextView? ?: return@bind
            id = R.id.content2
            c_2.j(id, view) as AppCompatTextView? ?: return@bind
            id = R.id.content3
            val content3 = c_2.j(id, view) as AppCompatTextView? ?: return@bind
            id = R.id.freeProductLay
            val freeProductLay = c_2.j(id, view) as ConstraintLayout? ?: return@bind
            id = R.id.horizontalScrollView
            val horizontalScrollView = c_2.j(id, view) as HorizontalScrollView? ?: return@bind
            id = R.id.itemIv1
            c_2.j(id, view) as ImageView? ?: return@bind
            id = R.id.itemIv2
            c_2.j(id, view) as ImageView? ?: return@bind
            id = R.id.itemIv3
            c_2.j(id, view) as ImageView? ?: return@bind
            id = R.id.itemIv4
            c_2.j(id, view) as ImageView? ?: return@bind
            id = R.id.itemIv5
            c_2.j(id, view) as ImageView? ?: return@bind
            id = R.id.itemIv6
            c_2.j(id, view) as ImageView? ?: return@bind
            id = R.id.iv_1
            c_2.j(id, view) as AppCompatImageView? ?: return@bind
            id = R.id.iv_2
            c_2.j(id, view) as AppCompatImageView? ?: return@bind
            id = R.id.iv_3
            c_2.j(id, view) as AppCompatImageView? ?: return@bind
            id = R.id.iv_4
            c_2.j(id, view) as AppCompatImageView? ?: return@bind
            id = R.id.iv_5
            c_2.j(id, view) as AppCompatImageView? ?: return@bind
            id = R.id.iv_6
            c_2.j(id, view) as AppCompatImageView? ?: return@bind
            id = R.id.offProductLay
            val offProductLay = c_2.j(id, view) as ConstraintLayout? ?: return@bind
            id = R.id.premiumContent1
            val premiumContent1 = c_2.j(id, view) as AppCompatTextView? ?: return@bind
            id = R.id.premiumContent2
            val premiumContent2 = c_2.j(id, view) as AppCompatTextView? ?: return@bind
            id = R.id.premiumContinue
            val premiumContinue = c_2.j(id, view) as AppCompatTextView? ?: return@bind
            id = R.id.premiumContinue2
            val premiumContinue2 = c_2.j(id, view) as AppCompatTextView? ?: return@bind
            id = R.id.premiumList
            val premiumList = c_2.j(id, view) as RecyclerView? ?: return@bind
            id = R.id.progressBar
            val progressBar = c_2.j(id, view) as FrameLayout? ?: return@bind
            id = R.id.progressThumb
            val progressThumb = c_2.j<android.view.View>(id, view) ?: return@bind
            id = R.id.progressTrack
            val progressTrack = c_2.j<android.view.View>(id, view) ?: return@bind
            id = R.id.reviewBanner
            val reviewBanner = c_2.j(id, view) as ReviewBannerView? ?: return@bind
            id = R.id.title2
            c_2.j(id, view) as AppCompatTextView? ?: return@bind
            id = R.id.title3
            c_2.j(id, view) as AppCompatTextView? ?: return@bind
            id = R.id.title4
            val title4 = c_2.j(id, view) as AppCompatTextView? ?: return@bind
            id = R.id.title5
            val title5 = c_2.j(id, view) as AppCompatTextView? ?: return@bind
            id = R.id.titleTv1
            c_2.j(id, view) as TextView? ?: return@bind
            id = R.id.titleTv2
            c_2.j(id, view) as TextView? ?: return@bind
            return PremiumPaidPopupBinding(
                view as ConstraintLayout,
                adsTv,
                adsTv2,
                bottomBar,
                closeIv,
                content3,
                freeProductLay,
                horizontalScrollView,
                offProductLay,
                premiumContent1,
                premiumContent2,
                premiumContinue,
                premiumContinue2,
                premiumList,
                progressBar,
                progressThumb,
                progressTrack,
                reviewBanner,
                title4,
                title5
            )
        }
        // id is reassigned before each lookup, so here it still holds the view that failed. For
        // example, if premiumList is absent, the message names premiumList's resource.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * Has three outcomes. With no one-time pay infos there is nothing to offer, so it moves
     * straight on. With products already pending, it renders them at once with no dialog.
     * Otherwise it shows the dialog and starts the background coroutine.
     */
    override fun loadProducts() {
        if (PaymentManager.getOneTimePayInfos().isEmpty()) {
            navigateNext()
            return
        }

        if (BillingManager.pendingProducts.isNotEmpty()) {
            updatePrices(
                PaymentManager.getOneTimePayInfos(),
                BillingManager.pendingProducts
            )
            return
        }

        // The dialog is shown on the calling thread before the IO work is launched.
        loadingDialog.show()

        lifecycleScope.launch(Dispatchers.IO) {
            app.activity.actions.PremiumPopupCoroutine(this@PremiumPaidPopupActivity)
        }
    }

    /**
     * The firstOpen flag decides whether the two ads-and-limits links are hidden or shown
     * underlined. The coldStart flag decides between a product query and showing the close icon;
     * this method makes the close icon visible only when the launch is not a cold start.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        if (firstOpen) {
            binding?.adsTv?.isVisible = false
            binding?.adsTv2?.isVisible = false
        } else {
            val free = getString(R.string.proceed_with_ads_and_limits)
            val spannableString = SpannableString(free)
            // The underline covers the whole string, from 0 to its length. The same
            // SpannableString instance is then set on both text views.
            spannableString.setSpan(UnderlineSpan(), 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            binding?.adsTv?.apply {
                text = spannableString
                isVisible = true
            }

            binding?.adsTv2?.apply {
                text = spannableString
                isVisible = true
            }
        }

        // The query runs in lifecycleScope on the main dispatcher, so it is cancelled together
        // with the activity's lifecycle.
        if (coldStart) {
            lifecycleScope.launch(Dispatchers.Main) {
                BillingManager.queryAllProducts()
            }
        } else {
            binding?.closeIv?.isVisible = true
        }

        // These items go to the review banner, which onResume starts and onPause stops.
        val reviews = mutableListOf(
            ReviewItem(
                "\"very good vpn I have been using this for 4 years I haven't seen any problem.\"",
                "- Ryan Porter(GooglePlay Review)"
            ),
            ReviewItem(
                "\"This app is crazy fast and good VPN \ud83d\ude18 love it.\"",
                "- Lena Brooks(GooglePlay Review)"
            ),
            ReviewItem(
                "\"It worked my roblox changed!\"",
                "- Marco Bell(GooglePlay Review)"
            ),
            ReviewItem(
                "\"It's one of the best vpn's of seeing it really helps me in gaming, watching movies etc.\"",
                "- Nora Quinn(GooglePlay Review)"
            ),
        )
        binding?.apply {
            // The close icon and both ads links all lead to closePage, so the ad-or-navigate
            // decision lives in one method.
            c_2.J(closeIv) { closePage() }
            c_2.J(adsTv) { closePage() }
            c_2.J(adsTv2) { closePage() }
            reviewBanner.setItems(reviews)

            // Posting defers the measurement until after layout, when the widths are non-zero.
            // getChildAt(0) reads the scroller's single content child.
            horizontalScrollView.post {
                scrollRange = horizontalScrollView.getChildAt(0).width - horizontalScrollView.width
                maxTranslationX = (progressTrack.width - progressThumb.width).toFloat()
            }

            horizontalScrollView.setOnScrollChangeListener { _, scrollX, _, _, _ ->
                updateProgressThumb(scrollX)
            }
        }

        // A null value is treated as not loading and dismisses the dialog. purchase sets this to
        // true before checking a product.
        viewModel.loading.observe(this) { loading ->
            if (loading == true) {
                loadingDialog.show()
            } else {
                loadingDialog.dismiss()
            }
        }

        // The adapter starts with an empty product list and selectedPosition -1, so no row is
        // selected until the user picks one or updatePrices refills it.
        val productList = arrayListOf<ProductDetails>()

        adapter = PremiumAdapter().apply {
            productDetails = productList
            selectedPosition = -1
            payInfos = ArrayList()
            // The unchecked cast stores the adapter's payload as the pair that purchase reads.
            onPlanSelected = { @Suppress("UNCHECKED_CAST") selectedProduct = it as Pair<ProductDetails, ProductDetails.SubscriptionOfferDetails> }
        }

        binding?.premiumList?.adapter = adapter

        binding?.premiumList?.layoutManager = LinearLayoutManager(this)

        binding?.premiumList?.addItemDecoration(com.google.android.material.datepicker.SpacingItemDecoration(
            mapOf(
                "SPACE_BOTTOM" to AppSettings.dpToPx(this)
            )
        ))

        // Success leads to navigateNext, whose navigated flag ignores any repeated calls.
        BillingManager.onPurchaseCallback = BillingManager.ownedBy<() -> Unit>(this) { navigateNext() }
        // A flow that ends unpaid shows the failure toast with the billing code.
        BillingManager.callbackHandler = BillingManager.ownedBy(this) { code: Int -> lifecycleScope.launch { app.activity.actions.PurchaseFailedToast(this@PremiumPaidPopupActivity, code.toString()).show() } }

        // Both continue buttons trigger the same purchase call.
        binding?.let { c_2.J(it.premiumContinue) { purchase() } }
        binding?.let { c_2.J(it.premiumContinue2) { purchase() } }
    }

    /**
     * Uses the selected pair: first is the ProductDetails and this@run is the whole pair handed to
     * the purchase flow. The check's callback argument is passed on to PremiumPurchaseFlow.run.
     */
    fun purchase() {
        selectedProduct?.run {
            viewModel.loading.value = true

            viewModel.checkProduct(first.productId) {
                app.activity.actions.PremiumPurchaseFlow(this@PremiumPaidPopupActivity, this@run).run(it)
            }

            // The "pay_click" event with the product id is recorded for each tap that has a
            // selection, whatever the check later reports.
            val analytics = AnalyticsHub()
            analytics.register("pay_click") { it.putString("product_id", first.productId) }
            AnalyticsHub.dispatch(analytics)
        }
    }

    /**
     * Chooses between two layouts. A single pay info whose offer is "free" (any case) gets the
     * free-trial layout. Anything else gets the plan list. The list branch reads
     * BillingManager.pendingProducts and PaymentManager.getOneTimePayInfos directly rather than
     * its arguments.
     */
    fun updatePrices(payInfoList: List<PayInfo>, originalProductDetailsList: List<ProductDetails>) {
        if (payInfoList.size == 1 && payInfoList[0].offer.equals("free", true)) {

            binding?.offProductLay?.isVisible = false
            val payInfo = payInfoList[0]
            // The first product whose id matches ends the outer loop, even if none of its offers
            // matched. In that case selectedProduct and the texts stay unchanged, but the free
            // layout is still shown.
            for (productDetails in originalProductDetailsList) {
                if (productDetails.productId == payInfo.id) {
                    val offerDetails = productDetails.subscriptionOfferDetails ?: emptyList<ProductDetails.SubscriptionOfferDetails>()
                    for (subscriptionOfferDetails in offerDetails) {
                        // Unlike the case-insensitive test above, this match is exact, and a null
                        // offerId is compared as "". So an offer "Free" passes the first test but
                        // only matches an offerId of "Free".
                        if ((subscriptionOfferDetails.offerId ?: "") == payInfo.offer && subscriptionOfferDetails.basePlanId == payInfo.plan) {
                            selectedProduct = Pair(productDetails, subscriptionOfferDetails)

                            val pricingPhaseList = subscriptionOfferDetails.pricingPhases.pricingPhaseList
                            if (pricingPhaseList.isNotEmpty()) {
                                // The cheapest phase is the free trial
                                pricingPhaseList.minByOrNull { it.priceAmountMicros }?.run {
                                    val freeTrialPeriodStr = getPeriodLabel(billingPeriod)

                                    runCatching {
                                        // If periodToDays or any later step throws, runCatching
                                        // skips all three date texts without an error. With
                                        // trialDays 3, the trial ends today plus 3 days and the
                                        // charge date is today plus 4, one day after the trial
                                        // ends.
                                        val trialDays = ConditionChecker.periodToDays(billingPeriod)
                                        val today = LocalDate.now()
                                        val trialEndDate = today.plusDays(trialDays)
                                        val chargeDate = today.plusDays(trialDays + 1L)
                                        // Uses the supported language whose tag equals the app's
                                        // language tag, and otherwise the system default locale.
                                        // "MMM d" gives a short month name followed by the day.
                                        val locale = AppSettings.supportedLanguages
                                            .firstOrNull { it.locale.toLanguageTag() == AppSettings.getLanguageTag() }
                                            ?.locale ?: Locale.getDefault()
                                        val formatter = DateTimeFormatter.ofPattern("MMM d", locale)
                                        // A formatting failure leaves an empty string in that text
                                        // instead of abandoning the others.
                                        val trialEndStr = runCatching { trialEndDate.format(formatter) }.getOrDefault("")
                                        val chargeDateStr = runCatching { chargeDate.format(formatter) }.getOrDefault("")

                                        binding?.apply {
                                            title4.text = getString(
                                                R.string.premium_simple_t4,
                                                trialEndStr
                                            )

                                            title5.text = getString(
                                                R.string.premium_simple_t5,
                                                chargeDateStr
                                            )

                                            content3.text = getString(
                                                R.string.premium_simple_c3,
                                                freeTrialPeriodStr,
                                                chargeDateStr
                                            )
                                        }
                                    }

                                    // Only priced phases are considered, and the highest one
                                    // becomes the "then" price. With phases of 0, 1,990,000 and
                                    // 4,990,000 micros it picks 4,990,000. This block runs outside
                                    // the date runCatching, so the price line still appears when
                                    // the date step fails.
                                    pricingPhaseList.asSequence()
                                        .filter { it.priceAmountMicros > 0 }
                                        .maxByOrNull { it.priceAmountMicros }?.run {
                                            val periodLabel = getPeriodLabel(billingPeriod)
                                            // Joins the store's formatted price and the period
                                            // label with a slash, such as the price followed by
                                            // "/" and the month label.
                                            val string = "$formattedPrice/$periodLabel"

                                            binding?.premiumContent2?.text = getString(
                                                R.string.first_free_then,
                                                freeTrialPeriodStr,
                                                string
                                            )
                                        }
                                }
                            }
                            break
                        }
                    }
                    break
                }
            }

            // Both views are shown even when no product or offer matched.
            binding?.freeProductLay?.isVisible = true
            binding?.bottomBar?.isVisible = true
        } else {
            // notifyDataSetChanged rebinds every row with the refreshed products and pay infos.
            binding?.freeProductLay?.isVisible = false
            binding?.bottomBar?.isVisible = false

            adapter.apply {
                productDetails = BillingManager.pendingProducts
                payInfos = PaymentManager.getOneTimePayInfos()
                notifyDataSetChanged()
            }

            binding?.offProductLay?.isVisible = true
        }
    }

    /**
     * Maps ISO 8601 billing periods to localized labels. Single periods use the plain string, and
     * multiples pass their count as text. Any other value, including null, becomes "Unknown
     * period: " plus the raw value, so "P4W" gives "Unknown period: P4W".
     */
    fun getPeriodLabel(str: String?): String {
        return when (str) {
            "P1D" -> "" + getString(R.string.day)
            "P7D" -> getString(R.string.days, "7")
            "P3D" -> getString(R.string.days, "3")
            "P1W" -> "" + getString(R.string.week)
            "P2W" -> getString(R.string.weeks, "2")
            "P1M" -> "" + getString(R.string.month)
            "P3M" -> getString(R.string.months, "3")
            "P6M" -> getString(R.string.months, "6")
            "P1Y" -> "" + getString(R.string.year)
            "P2Y" -> getString(R.string.years, "2")
            else -> "Unknown period: $str"
        }
    }

    /**
     * Only request 100 with result 101 moves on. The parameter shadows the requestCode field,
     * which is 3.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 100 && resultCode == 101) {
            navigateNext()
        }
    }

    /**
     * Both flags are read before super.onCreate is called. Clearing the preference at once means
     * any later instance, including one recreated after a configuration change, reads firstOpen as
     * false.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        coldStart = intent.getBooleanExtra("cold_start", true)
        firstOpen = AppContext.prefs().getBoolean("app_is_first_open_02", true)

        if (firstOpen) {
            AppContext.prefs().putBoolean("app_is_first_open_02", false)
        }

        super.onCreate(savedInstanceState)
        // The dark bar combined with isAppearanceLightStatusBars set to false gives light status
        // bar icons.
        window.statusBarColor = Color.parseColor("#101010")
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = false
    }

    override fun onResume() {
        super.onResume()

        // The banner runs only while the activity is resumed; onPause stops it.
        binding?.reviewBanner?.apply {
            autoStart = true
            start()
        }
    }

    override fun onPause() {
        super.onPause()

        binding?.reviewBanner?.stop()
    }

    /**
     * The decision goes as follows. On first open, an eligible subscriber goes to the second
     * paywall; otherwise a cold start goes to MainActivity. After any other open, only a cold
     * start opens MainActivity. In every case that passes the guard, the activity finishes.
     */
    fun navigateNext() {
        if (navigated || isFinishing || isDestroyed) {
            return
        }

        navigated = true

        when {
            firstOpen -> {
                var sub = false

                // On first open, users without an active VIP period get the second paywall
                run {
                    // With no subscription pay infos, sub stays false and the second paywall is
                    // skipped.
                    if (PaymentManager.getSubscriptionPayInfos().isEmpty()) {
                        return@run
                    }

                    val currentTimeMillis = System.currentTimeMillis()
                    // The expiration is compared against the clock shifted by the NTP offset. A
                    // missing value reads as 0 and so counts as expired.
                    val ntpTimeMillis = currentTimeMillis + AppSettings.getNtpOffsetMs()
                    val expirationTime = AppContext.prefs().getLong("vip_expiration_time", 0L)

                    if (expirationTime <= ntpTimeMillis) {
                        sub = true
                    } else {
                        // Even with an unexpired expiration time, a pay status equal to "8" also
                        // sends the user to the second paywall.
                        sub = AppSettings.getPayStatus() == "8"
                    }
                }

                when {
                    sub -> {
                        startActivity(Intent(this@PremiumPaidPopupActivity, PaidPopupSecondActivity::class.java))
                    }

                    coldStart -> {
                        startActivity(Intent(this@PremiumPaidPopupActivity, MainActivity::class.java))
                    }
                }
            }

            coldStart -> {
                startActivity(Intent(this@PremiumPaidPopupActivity, MainActivity::class.java))
            }
        }

        finish()
    }

    /**
     * On first open no ad is considered. Otherwise shouldShowAd returns a pair whose first value
     * decides the ad; both values are reported to AdLogger with requestCode and 2.
     */
    fun closePage() {
        val showAd =
            if (firstOpen) {
                false
            } else {
                ConditionChecker.shouldShowAd(requestCode).run {
                    AdLogger.report(
                        requestCode,
                        2,
                        second,
                        first
                    )

                    first
                }
            }

        when {
            showAd -> {
                // adReady stays true only if the interstitial reports ready. Otherwise the user
                // moves on at once without waiting for an ad.
                var adReady = true
                run {
                    val isAdLoaded = AdManager.interstitial().isReady()
                    if (isAdLoaded) {
                        return@run
                    }

                    adReady = false
                }

                when {
                    adReady -> {
                        // navigateNext is the completion, so the screen changes after the ad
                        // finishes.
                        AdManager.showInterstitial(this, requestCode) { navigateNext() }
                    }
                    else -> navigateNext()
                }
            }
            else -> navigateNext()
        }
    }

    // Moves the progress thumb in proportion to the horizontal scroll position
    fun updateProgressThumb(scrollX: Int) {
        // For example, with scrollRange 400, maxTranslationX 200 and scrollX 100, the fraction is
        // 0.25 and the thumb moves 50 px. A range of 0 or less, whether before layout or when the
        // content fits, pins the thumb at 0 and avoids dividing by zero.
        val range = scrollRange
        if (range <= 0) {
            binding?.progressThumb?.translationX = 0.0f
        } else {
            val fraction = scrollX.toFloat() / range
            binding?.progressThumb?.translationX = fraction * maxTranslationX
        }
    }

}
