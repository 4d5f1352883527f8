/*
 * Shows the cold-start premium offer screen, built from cached products. setupObservers reads the
 * "cold_start" extra and loads the cache. If the cache is empty it leaves through exitToMain.
 * Otherwise it fills a ProductOptionAdapter that pairs PaymentManager.payInfoList entries with
 * cached product/offer pairs by a shared underscore-joined key. The adapter's selection becomes
 * selectedPair, and updatePriceText turns it into the hint in premiumCon7. Both BillingManager
 * callback slots point at this activity. setupViews underlines two text links, starts
 * premiumColdDelayCoroutine and hands six views to PremiumColdClick with codes 0 to 5.
 */
package com.pack.deeply.words.pages.activity

import app.activity.actions.PaySelectListener
import actions.PremiumColdClick
import app.activity.actions.premiumColdDelayCoroutine
import app.adapter.ProductOptionAdapter
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.billing.ProductCheckViewModel
import callbacks.ActivityCallback
import com.bumptech.glide.c_2
import com.pack.deeply.words.R
import com.pack.deeply.words.base.BaseActivity
import com.pack.deeply.words.pages.product.CachedOffer
import com.pack.deeply.words.pages.product.CachedProduct
import com.pack.deeply.words.pages.product.ProductCacheManager
import databinding.PremiumColdBinding
import decoration.SpacingItemDecoration as SpacingDecoration
import app.dialog.BackPressHandler
import kotlinx.coroutines.launch
import app.billing2.PaymentManager
import com.pack.deeply.words.pages.bean.PayInfo
import app.tasks3.BillingManager
import app.pages.AppSettings

class PremiumColdActivity : BaseActivity<PremiumColdBinding>() {
    private val viewModel: ProductCheckViewModel by viewModels()
    /**
     * Copy of the cache, cleared before refilling so a second setupObservers call adds no
     * duplicates.
     */
    val cachedProductList = mutableListOf<CachedProduct>()
    lateinit var productAdapter: ProductOptionAdapter
    var selectedPair: Pair<CachedProduct, CachedOffer>? = null
    /**
     * The dialog property reads this with !!, so reading dialog while it is null throws.
     */
    @JvmField var backPressHandler: BackPressHandler? = null
    /**
     * Decides in exitToMain whether MainActivity is started before this screen finishes.
     */
    var coldStart = true

    /** The view model as the Java helpers reach it. */
    @JvmField val viewModelLazy = lazy { viewModel }

    /** The loading dialog, the one [backPressHandler] holds. */
    var dialog: BackPressHandler
        get() = backPressHandler!!
        set(value) { backPressHandler = value }

    companion object {
        const val DEFAULT_CODE = 0
        const val FLAG = 0
    }

    override fun createBinding(): PremiumColdBinding {
        return PremiumColdBinding.inflate(layoutInflater)
    }

    override fun setupObservers() {
        // A missing extra counts as a cold start.
        coldStart = intent.getBooleanExtra("cold_start", true)
        val repo = ProductCacheManager.getInstance(applicationContext)
        val cachedList = repo.getCachedProducts()

        // The early return leaves productAdapter unassigned, so the list setup below runs only
        // with a non-empty cache.
        if (cachedList != null && cachedList.isNotEmpty()) {
            cachedProductList.clear()
            cachedProductList.addAll(cachedList)
        } else {
            exitToMain()
            return
        }

        val billingModelList = PaymentManager.payInfoList
        productAdapter = ProductOptionAdapter().apply {
            this.selectedIndex = -1
            this.data = mutableListOf<PayInfo>()
            this.items = emptyMap<String, Any>()

            // Key example: productId "pro", basePlanId "monthly" and a null offerId give
            // "pro_monthly_". Products without a subscription or offers add nothing, and a
            // repeated key keeps the later pair.
            val itemMap = mutableMapOf<String, Pair<CachedProduct, CachedOffer>>()
            cachedProductList.forEach { product ->
                product.subscription?.offers?.forEach { offer ->
                    val key =
                        "${product.productId}_${offer.basePlanId}_${offer.offerId.orEmpty()}"
                    itemMap[key] = product to offer
                }
            }
            this.items = itemMap

            // A PayInfo survives only if "id_plan_offer" equals an item key exactly. Unmatched
            // entries are dropped, and the rest keep their order.
            val filteredData = billingModelList.filter { model ->
                val modelKey = "${model.id}_${model.plan}_${model.offer}"
                modelKey in (this.items as? Map<String, *> ?: emptyMap<String, Any>())
            }
            this.data = filteredData
            this.selectedIndex = -1

            if (filteredData.isNotEmpty()) {
                // The last entry marked as selected wins
                val initialIndex = filteredData.indexOfLast { it.select }
                // Example: select flags [false, true, true] give index 2. With no flag set, the
                // first entry is chosen.
                this.selectedIndex = if (initialIndex != -1) {
                    initialIndex
                } else {
                    0
                }

                val initialPair = getSelectedPair()
                if (initialPair != null) {
                    val (product, offer) = initialPair
                    (this.callback as ((Any?) -> Unit)?)?.invoke(product to offer)
                }
            }
            // Runs after data and selectedIndex are final, so the list binds with the initial
            // selection.
            this.notifyDataSetChanged()
            callback = PaySelectListener(this@PremiumColdActivity, 3)
        }

        // 设置Rv
        binding?.premiumList?.addItemDecoration(SpacingDecoration())
        binding?.premiumList?.layoutManager =
            androidx.recyclerview.widget.LinearLayoutManager(this)
        binding?.premiumList?.adapter = productAdapter

        // Seeds selectedPair from the adapter's selection. When nothing is selected, premiumCon7
        // keeps its layout text.
        productAdapter.getSelectedPair()?.let {
            selectedPair = it
            updatePriceText()
        }

        // 设置回调
        BillingManager.callbackHandler = BillingManager.ownedBy(this, ActivityCallback(this, 9))
        // Each slot gets its own ActivityCallback with code 9, replacing whatever was registered
        // before.
        BillingManager.onPurchaseCallback = BillingManager.ownedBy(this, ActivityCallback(this, 9))
    }

    override fun setupViews(savedInstanceState: Bundle?) {
        binding?.closeTv?.paint?.apply {
            // Assigning flags instead of or-ing them clears every other paint flag; isAntiAlias
            // then turns anti-aliasing back on.
            flags = Paint.UNDERLINE_TEXT_FLAG
            isAntiAlias = true
        }

        binding?.premiumSignTv?.paint?.apply {
            flags = Paint.UNDERLINE_TEXT_FLAG
            isAntiAlias = true
        }

        // Runs in lifecycleScope, so it is cancelled if the activity is destroyed first.
        lifecycleScope.launch {
            premiumColdDelayCoroutine(this@PremiumColdActivity)
        }

        binding?.let {
            c_2.J(it.closeIv, PremiumColdClick(this, DEFAULT_CODE))
            c_2.J(it.closeTv, PremiumColdClick(this, 1))
            c_2.J(it.premiumRestoreTv, PremiumColdClick(this, 2))
            c_2.J(it.premiumTermsTv, PremiumColdClick(this, 3))
            c_2.J(
                it.premiumSignTv,
                PremiumColdClick(
                    this,
                    4
                )
            )
            c_2.J(it.premiumContinue, PremiumColdClick(this, 5))
        }


    }

    /**
     * A warm start just finishes and returns to the screen below; a cold start opens MainActivity
     * first so the app is not left empty.
     */
    fun exitToMain() {
        if (coldStart) {
            startActivity(Intent(this, MainActivity::class.java))
        }
        finish()
    }

    fun updatePriceText() {
        // Does nothing without a selection. An offer with no offerId gets the generic subscription
        // text instead of the trial hint.
        selectedPair?.let { (_, offer) ->
            if (offer.offerId.isNullOrEmpty()) {
                binding?.premiumCon7?.text =
                    getString(R.string.subscription_action_des)
            } else {
                val pricingPhases = offer.pricingPhases
                val phasePrice = if (pricingPhases.isEmpty()) {
                    null
                } else {
                    // The period comes from the first pricing phase and the price from the last.
                    // For example, first phase "P1W" and last formattedPrice "$4.99" give the week
                    // label and "$4.99".
                    val period = when (pricingPhases.first().billingPeriod) {
                        "P1D" -> getString(R.string.day)
                        "P1M" -> getString(R.string.month)
                        "P1W" -> getString(R.string.week)
                        "P1Y" -> getString(R.string.year)
                        "P2W" -> getString(R.string.weeks, "2")
                        "P2Y" -> getString(R.string.years, "2")
                        "P3D" -> getString(R.string.days, "3")
                        "P3M" -> getString(R.string.months, "3")
                        "P6M" -> getString(R.string.months, "6")
                        "P7D" -> getString(R.string.days, "7")
                        else -> "Unknown period"
                    }
                    period to pricingPhases.last().formattedPrice.orEmpty()
                }
                // Only an empty phase list reaches this fallback, and it passes the literal
                // "month", not a localized string.
                val defaultFormattedPrice = phasePrice ?: ("month" to "$0.00")

                val (time, price) = defaultFormattedPrice
                binding?.premiumCon7?.text = getString(R.string.after_the_first_hint, time, price)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Rechecked on each resume, so a login made elsewhere hides the sign link when the user
        // comes back.
        binding?.premiumSignTv?.isVisible = !AppSettings.userLoginFlow.value
    }
}
