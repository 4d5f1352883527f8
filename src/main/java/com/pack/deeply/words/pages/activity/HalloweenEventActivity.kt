/*
 * Shows a limited-time subscription offer page. loadData parses a fixed list of plan entries, then
 * either binds billing products already held by BillingManager or starts HalloweenEventCoroutine
 * on the IO dispatcher. bindProducts matches those products to the plan entries to fill the
 * RecyclerView adapter. Choosing an offer, right after binding or later through the adapter's
 * onOfferSelected handler, stores it in selectedOffer and redraws the price hint and discount
 * button text. The CountdownTimer created in loadData stops ticking in onPause, resumes in
 * onResume and is fully reset in onDestroy.
 */
package com.pack.deeply.words.pages.activity

import actions.AppConfig
import actions.CountdownTimer
import actions.HalloweenClickListener
import app.activity.actions.HalloweenEventCoroutine
import app.premium.PayInfoAdapter
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.tasks3.BillingManager
import callbacks.AppViewModelFactory
import com.android.billingclient.api.ProductDetails
import com.bumptech.glide.c_2
import com.google.gson.Gson
import com.pack.deeply.words.R
import com.pack.deeply.words.base.BaseActivity
import com.pack.deeply.words.pages.bean.PayInfo
import databinding.HalloweenEventBinding
import decoration.SpacingItemDecoration
import app.dialog.BackPressHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import viewbinding.ViewBinding
import app.billing.ProductCheckViewModel
import kotlin.math.abs
import kotlin.math.round as rint

class HalloweenEventActivity : BaseActivity<HalloweenEventBinding>() {
    val viewModel by viewModels<ProductCheckViewModel>()
    var countdownTimer: CountdownTimer? = null
    private var loadingDialog: BackPressHandler? = null

    private val productDetailsList: ArrayList<ProductDetails> = arrayListOf()
    private val payInfoList: ArrayList<PayInfo> = arrayListOf()
    private lateinit var productAdapter: PayInfoAdapter

    /**
     * Product paired with its chosen subscription offer. It stays null until bindProducts finds a
     * match, and updatePriceHint does nothing while it is null.
     */
    var selectedOffer: Pair<ProductDetails, ProductDetails.SubscriptionOfferDetails>? = null

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun createViewBinding(): ViewBinding {
        return HalloweenEventBinding.inflate(layoutInflater)
    }

    override fun loadData() {
        countdownTimer = CountdownTimer(binding, 1)
        lifecycleScope.launch {
            AppConfig(this@HalloweenEventActivity).run()
        }

        val products = try {
            // Each entry's id, Plan and offer fields later form the key matched against product
            // data in bindProducts, and an entry with select true becomes the preselected row.
            Gson().fromJson("[{\"id\":\"vip_year_a\",\"Plan\":\"vip-year\",\"period\":\"year\",\"offer\":\"year30off\",\"select\":true},{\"id\":\"vip_months_a\",\"Plan\":\"vip-months\",\"period\":\"months\",\"offer\":\"month50off\",\"select\":false}]", Array<PayInfo>::class.java).toList()
        } catch (e: Exception) {
            emptyList()
        }

        // If parsing fails the list is empty, so no products are bound or fetched and the purchase
        // callback is not set.
        if (products.isNotEmpty()) {
            payInfoList.apply {
                clear()
                addAll(products)
            }

            if (BillingManager.pendingProducts.isNotEmpty()) {
                bindProducts(BillingManager.pendingProducts)
            } else {
                lifecycleScope.launch(Dispatchers.IO) {
                    HalloweenEventCoroutine(this@HalloweenEventActivity).run()
                }
            }
            BillingManager.purchaseCallback = BillingManager.ownedBy(this, AppViewModelFactory(this, 2))
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        binding?.let {
            c_2.J(it.pageBack, HalloweenClickListener(this, index = 0))
            c_2.J(it.claimDiscount, HalloweenClickListener(this, index = 1))
        }
    }

    private fun updatePriceHint() {
        val offer = selectedOffer ?: return
        val pricingPhaseList = offer.second.pricingPhases.pricingPhaseList
        // The period label comes from the first pricing phase and the price from the last, so a
        // first phase of P1M gives the month string next to the last phase's formatted price.
        // Unlisted periods show "Unknown period", and an empty phase list falls back to month and
        // $0.00.
        val (s, str) = if (pricingPhaseList.isNotEmpty()) {
            val billingPeriod = pricingPhaseList.first().billingPeriod
            billingPeriod.let {
                when (it) {
                    "P1D" -> getString(R.string.day)
                    "P1W" -> getString(R.string.week)
                    "P1M" -> getString(R.string.month)
                    "P1Y" -> getString(R.string.year)
                    "P7D" -> getString(R.string.days, "7")
                    "P2W" -> getString(R.string.weeks, "2")
                    "P3D" -> getString(R.string.days, "3")
                    "P3M" -> getString(R.string.months, "3")
                    "P6M" -> getString(R.string.months, "6")
                    "P2Y" -> getString(R.string.years, "2")
                    else -> "Unknown period"
                }
            } to pricingPhaseList.last().formattedPrice
        } else {
            null
        } ?: ("month" to "$0.00")

        binding?.currProductDes?.text = getString(R.string.after_the_first_hint, s, str)
        val max = offer.second.pricingPhases.pricingPhaseList.maxBy {
            it.priceAmountMicros
        }
        val min = offer.second.pricingPhases.pricingPhaseList.minBy {
            it.priceAmountMicros
        }

        // Relative discount between the highest and the lowest pricing phase
        val result =
            ((max.priceAmountMicros - min.priceAmountMicros) / 1000000.0f / (max.priceAmountMicros / 1000000.0f))
        // For example, a max of 10,000,000 and a min of 7,000,000 micros give 3,000,000 /
        // 10,000,000 = 0.3, which shows as 30%. abs keeps the shown value non-negative.
        val abs = abs(result)
        binding?.claimDiscount?.text = getString(
            R.string.claim_s_discount, "${rint(abs * 100).toInt()}%"
        )
    }

    /**
     * Builds a new adapter on every call and keeps only the plan entries whose key matches a
     * product offer.
     */
    fun bindProducts(list: List<ProductDetails>) {
        if (list.isNotEmpty()) {
            productDetailsList.apply {
                clear()
                addAll(list)
            }

            val arrayList = ArrayList<PayInfo>()
            productAdapter = PayInfoAdapter()
            // Keys are productId_basePlanId_offerId, with an empty last part when the offer has no
            // offerId. On duplicate keys, toMap keeps the last pair.
            val map = productDetailsList.flatMap { product ->
                product.subscriptionOfferDetails?.map { offer ->
                    ("${product.productId}_${offer.basePlanId}_${offer.offerId ?: ""}") to (product to offer)
                }.orEmpty()
            }.toMap()
            productAdapter.productDetailsByKey = map
            for (e in payInfoList) {
                // A plan entry key such as vip_year_a_vip-year_year30off must equal a product key
                // exactly, so an entry naming an offer the store did not return is dropped from
                // the list.
                val key = "${e.id}_${e.plan}_${e.offer}"
                if (map.containsKey(key)) {
                    arrayList.add(e)
                }
            }
            productAdapter.payInfos = arrayList
            productAdapter.selectedPosition = -1
            if (arrayList.isNotEmpty()) {
                // If several entries have select true the last one wins, and if none do the row at
                // DEFAULT_INDEX 0 is selected.
                arrayList.forEachIndexed { index, info ->
                    if (info.select) {
                        productAdapter.selectedPosition = index
                    }
                }
                if (productAdapter.selectedPosition == -1) {
                    productAdapter.selectedPosition = DEFAULT_INDEX
                }
                val selectedPair = productAdapter.findSelectedPair()
                if (selectedPair != null) {
                    // At this point onOfferSelected still holds the handler set before this call, or
                    // null on the first bind. The selection is applied directly at the end
                    // instead.
                    productAdapter.onOfferSelected?.invoke(selectedPair)
                }
            }
            productAdapter.notifyDataSetChanged()
            // Set after the initial selection, so only later taps in the adapter go through this
            // handler to update selectedOffer and the hint.
            productAdapter.onOfferSelected = {
                selectedOffer = it
                updatePriceHint()
            }

            binding?.productList?.apply {
                addItemDecoration(SpacingItemDecoration())
                layoutManager = LinearLayoutManager(this@HalloweenEventActivity)
                adapter = productAdapter
            }
            val discountLabel = BillingManager.computeDiscountLabel(productDetailsList, payInfoList)
            binding?.discountNumTitle?.text = discountLabel
            // Applies the initial selection directly, because the handler above was not in place
            // when the selection was made.
            productAdapter.findSelectedPair()?.apply {
                selectedOffer = this
                updatePriceHint()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val timer = countdownTimer
        // Only a timer that was started, has an end time and is not running gets resumed.
        // timeOffset is added to the device clock before the comparison with endTime.
        if (timer != null && timer.endTime > 0L && !timer.isRunning && timer.isStarted) {
            // The countdown already ran out while the page was in the background
            if (System.currentTimeMillis() + timer.timeOffset >= timer.endTime) {
                timer.showTime(0, 0, 0, 0, 0, 0)
                return
            }
            timer.isRunning = true
            timer.refresh()
            // Restarts ticking by posting tickRunnable on the timer's handler after 100 ms.
            timer.handler?.postDelayed(timer.tickRunnable!!, 100L)
        }
    }


    override fun onPause() {
        super.onPause()
        // isStarted is left true so that onResume can tell a paused timer from one that never
        // started.
        countdownTimer?.let { timer ->
            timer.isRunning = false
            timer.tickRunnable?.let { timer.handler?.removeCallbacks(it) }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        loadingDialog?.dismiss()
        // Clears every timer field and shows zeros, so nothing can be resumed or posted after the
        // activity is gone.
        countdownTimer?.let { timer ->
            timer.isRunning = false
            timer.isStarted = false
            timer.tickRunnable?.let { timer.handler?.removeCallbacks(it) }
            timer.handler = null
            timer.tickRunnable = null
            timer.endTime = 0L
            timer.timeOffset = 0L
            timer.showTime(0, 0, 0, 0, 0, 0)
        }
    }

}
