/*
 * Shows a time-limited subscription discount page built from a JSON string passed in the
 * "console_data" intent extra. handleIntentData hands that string to parseConsoleData, which
 * stores the deadline, creates the countdown and keeps the offered PayInfo entries. It then either
 * calls setupProductList with BillingManager.pendingProducts right away or loads products off the
 * main thread. setupProductList keeps only the entries that match a store subscription offer,
 * picks one and shows its price hint through updatePriceText. payInfoList and selectedOffer carry
 * state between these steps, while onPause, onResume and onDestroy stop, restart and tear down the
 * countdown ticks.
 */
package com.pack.deeply.words.pages.activity

import actions.ActivityClickListener
import actions.CountdownTimer as DiscountTimer
import actions.loadProducts
import actions.refreshCountdown
import android.os.Bundle
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.billing.ProductCheckViewModel
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails
import com.bumptech.glide.c_2
import com.google.gson.Gson
import com.pack.deeply.words.base.BaseActivity
import com.pack.deeply.words.pages.bean.PayInfo
import databinding.ProxyController
import decoration.SpacingItemDecoration as SpaceItemDecoration
import app.dialog.BackPressHandler
import androidx.viewbinding.ViewBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import app.premium.PriceAdapter
import app.activity.actions.discountRedemptionCoroutine
import callbacks.AppViewModelFactory as PurchaseCallback
import com.pack.deeply.words.R
import app.tasks3.BillingManager
import java.lang.Runnable as IntToStringFormatter

class DiscountRedemptionActivity : BaseActivity<ProxyController?>() {
    companion object {
        const val DEFAULT_FLAG: Int = 0
    }

    /**
     * Created in parseConsoleData, so it stays null, and onPause and onResume do nothing, until
     * console data with valid JSON arrives.
     */
    var countDownTimer: DiscountTimer? = null
    /**
     * Read from the "etc" key, and 0 when that key is absent.
     */
    var deadline: Long = 0
    /**
     * Local copy of the store products that setupProductList was last called with.
     */
    val productDetailsList: ArrayList<ProductDetails> = ArrayList()
    lateinit var productAdapter: PriceAdapter
    /**
     * The product and offer behind the current price hint, set by the adapter's selection callback
     * or by the initial pick in setupProductList.
     */
    var selectedOffer: Pair<ProductDetails, SubscriptionOfferDetails>? = null
    var loadingDialog: BackPressHandler? = null
    /**
     * Offer entries parsed from the "push" array, and only replaced when that array is non-empty.
     */
    val payInfoList: ArrayList<PayInfo> = ArrayList()

    val viewModel: ProductCheckViewModel by viewModels()

    /** The store's purchase comes here unchecked; the page verifies it itself. */
    private val verify: suspend (com.android.billingclient.api.Purchase) -> Unit = { discountRedemptionCoroutine(it, this) }

    override fun inflateBinding(): ViewBinding {
        val root = layoutInflater.inflate(R.layout.activity_discount_redemption, null, false)
        // Every required view is looked up in turn; missingId holds the one being checked
        var missingId = R.id.claim_discount
        run {
            // A null result leaves the run block early and skips the return below, so control
            // reaches the throw with missingId still naming this view.
            val claimDiscount = c_2.j(missingId, root) as AppCompatTextView? ?: return@run
            missingId = R.id.count_down_ll
            c_2.j(missingId, root) as LinearLayout? ?: return@run
            missingId = R.id.curr_product_des
            val currProductDes = c_2.j(missingId, root) as AppCompatTextView? ?: return@run
            missingId = R.id.discount_num_title
            val discountNumTitle = c_2.j(missingId, root) as AppCompatTextView? ?: return@run
            missingId = R.id.nested_scroll_view
            c_2.j(missingId, root) as NestedScrollView? ?: return@run
            missingId = R.id.off_02_tv
            c_2.j(missingId, root) as AppCompatTextView? ?: return@run
            missingId = R.id.page_back
            val pageBack = c_2.j(missingId, root) as AppCompatImageView? ?: return@run
            missingId = R.id.payment_hint
            c_2.j(missingId, root) as AppCompatTextView? ?: return@run
            missingId = R.id.product_list
            val productList = c_2.j(missingId, root) as RecyclerView? ?: return@run
            missingId = R.id.special_content
            c_2.j(missingId, root) as AppCompatTextView? ?: return@run
            missingId = R.id.top_bg
            c_2.j(missingId, root) as AppCompatImageView? ?: return@run
            missingId = R.id.tv_01
            val tv01 = c_2.j(missingId, root) as AppCompatTextView? ?: return@run
            missingId = R.id.tv_02
            val tv02 = c_2.j(missingId, root) as AppCompatTextView? ?: return@run
            missingId = R.id.tv_03
            val tv03 = c_2.j(missingId, root) as AppCompatTextView? ?: return@run
            missingId = R.id.tv_04
            val tv04 = c_2.j(missingId, root) as AppCompatTextView? ?: return@run
            missingId = R.id.tv_05
            val tv05 = c_2.j(missingId, root) as AppCompatTextView? ?: return@run
            missingId = R.id.tv_06
            val tv06 = c_2.j(missingId, root) as AppCompatTextView? ?: return@run
            return ProxyController(
                root as ConstraintLayout, claimDiscount,
                currProductDes, discountNumTitle, pageBack, productList, tv01,
                tv02, tv03, tv04, tv05, tv06
            )
        }
        // Reached only when some lookup above returned null.
        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
    }

    override fun handleIntentData() {
        val consoleData = intent.getStringExtra("console_data")
        // A null or empty extra closes the page without parsing anything.
        if (consoleData.isNullOrEmpty()) {
            finish()
            return
        }

        // If parsing fails partway, fields set before the failure, such as deadline and
        // countDownTimer, keep their new values.
        try {
            parseConsoleData(consoleData)
        } catch (e: Exception) {
            // Malformed console data is ignored
        }
    }

    override fun setupClickListeners(state: Bundle?) {
        // The second argument tells the two listeners apart: 0 for the back button and 1 for the
        // claim button.
        binding?.let { c_2.J(it.pageBack, ActivityClickListener(this, 0)) }
        binding?.let { c_2.J(it.claimDiscount, ActivityClickListener(this, 1)) }
    }

    @Throws(JSONException::class)
    fun parseConsoleData(console: String) {
        val rootObject = JSONObject(console)
        deadline = rootObject.optLong("etc")
        // The timer is built before refreshCountdown is launched.
        countDownTimer = DiscountTimer(binding, 0)

        lifecycleScope.launch {
            refreshCountdown(this@DiscountRedemptionActivity)
        }

        val list: List<PayInfo> = try {
            val arrayString = rootObject.optString("push", "[]")
            // An empty string or "[]" skips Gson, and a parse failure also gives an empty list, so
            // a bad array never throws out of this method.
            if (arrayString.isNotEmpty() && arrayString != "[]") {
                Gson().fromJson(arrayString, Array<PayInfo>::class.java).toList()
            } else {
                emptyList<PayInfo>()
            }
        } catch (e: Exception) {
            emptyList<PayInfo>()
        }

        // With an empty list, payInfoList is kept as it was, no products are loaded and no billing
        // callback or handler is registered.
        if (list.isNotEmpty()) {

            payInfoList.clear()
            payInfoList.addAll(list)

            // Products already cached are used at once; otherwise loadProducts runs on the IO
            // dispatcher.
            if (BillingManager.pendingProducts.isNotEmpty()) {
                setupProductList(BillingManager.pendingProducts)
            } else {
                lifecycleScope.launch(Dispatchers.IO) {
                    loadProducts(this@DiscountRedemptionActivity)
                }
            }
            BillingManager.purchaseCallback = BillingManager.ownedBy(this@DiscountRedemptionActivity, PurchaseCallback(this@DiscountRedemptionActivity, 1))
            // onDestroy clears this only while it is still this page's verify lambda, so a handler
            // set later by another screen is left alone.
            BillingManager.purchaseHandler = verify
        }
    }

    fun updatePriceText() {
        // Nothing is shown until an offer has been selected.
        val currentOffer = selectedOffer ?: return

        val pricingPhases = currentOffer.second.pricingPhases.pricingPhaseList
        val phase = if (pricingPhases.isEmpty()) {
            null
        } else {
            val firstPhase = pricingPhases.first()
            // The period comes from the first pricing phase as an ISO 8601 duration. Any value not
            // listed below shows "Unknown period".
            val cycle = firstPhase.billingPeriod

            val period = when (cycle) {
                "P1D" -> getString(R.string.day)
                "P7D" -> getString(R.string.days, "7")
                "P3D" -> getString(R.string.days, "3")
                "P1W" -> getString(R.string.week)
                "P2W" -> getString(R.string.weeks, "2")
                "P1M" -> getString(R.string.month)
                "P3M" -> getString(R.string.months, "3")
                "P6M" -> getString(R.string.months, "6")
                "P1Y" -> getString(R.string.year)
                "P2Y" -> getString(R.string.years, "2")
                else -> "Unknown period"
            }

            // The price comes from the last phase. For example, a first phase of "P1W" and a last
            // phase of "$9.99" give the week string and "$9.99".
            val price = pricingPhases.last().formattedPrice
            period to price
        } ?: ("month" to "$0.00")

        binding?.currProductDes?.text = getString(R.string.after_the_first_hint, phase.first, phase.second)
    }

    fun setupProductList(productDetailsList: List<ProductDetails>) {
        // An empty product list leaves the current list and adapter untouched.
        if (productDetailsList.isEmpty()) return

        this.productDetailsList.clear()
        this.productDetailsList.addAll(productDetailsList)

        val pickList = payInfoList

        productAdapter = PriceAdapter()
        productAdapter.items = mutableListOf()
        productAdapter.selectedIndex = -1
        productAdapter.offers = emptyMap()

        // Offers keyed by productId_basePlanId_offerId
        val productIndexMap = mutableMapOf<String, Pair<ProductDetails, SubscriptionOfferDetails>>()
        this.productDetailsList.forEach { product ->
            product.subscriptionOfferDetails?.forEach { offer ->
                val key = "${product.productId}_${offer.basePlanId}_${offer.offerId ?: ""}"
                // A null offerId becomes an empty string, so a base plan with no offer gets a key
                // like "gold_monthly_".
                productIndexMap[key] = product to offer
            }
        }

        productAdapter.offers = productIndexMap

        val matchedItems = mutableListOf<PayInfo>()
        pickList.forEach {
            // A PayInfo entry is kept only if id, plan and offer joined with underscores exactly
            // match one of the offer keys built above.
            val membership = "${it.id}_${it.plan}_${it.offer}"
            if (productAdapter.offers.contains(membership)) {
                matchedItems.add(it)
            }
        }

        productAdapter.items = matchedItems
        productAdapter.selectedIndex = -1

        if (matchedItems.isNotEmpty()) {
            // The last entry flagged select wins. For example, flags [false, true, true] give
            // index 2. With no flag set, index 0 is used.
            matchedItems.forEachIndexed { index, payInfo ->
                if (payInfo.select) {
                    productAdapter.selectedIndex = index
                }
            }
            if (productAdapter.selectedIndex == -1) {
                productAdapter.selectedIndex = 0
            }
            productAdapter.selectedPair()?.let { pair ->
                productAdapter.onSelect?.invoke(pair)
            }
        }

        productAdapter.notifyDataSetChanged()
        // The callback is assigned after the adapter is filled, so later taps in the list update
        // selectedOffer and the price hint.
        productAdapter.onSelect = { pair ->
            selectedOffer = pair
            updatePriceText()
        }

        binding?.productList?.addItemDecoration(SpaceItemDecoration())
        binding?.productList?.layoutManager = LinearLayoutManager(this@DiscountRedemptionActivity)
        binding?.productList?.adapter = productAdapter

        // The label is computed from all loaded products and all offered entries, not only the
        // matched ones.
        val title = BillingManager.computeDiscountLabel(this.productDetailsList, pickList)
        binding?.discountNumTitle?.text = title

        // Applies the initial selection directly, so the price hint is shown before any tap.
        productAdapter.selectedPair()?.let { (product, offer) ->
            selectedOffer = product to offer
            updatePriceText()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        loadingDialog?.dismiss()
        // Identity check, so only this page's own handler is removed.
        if (BillingManager.purchaseHandler === verify) BillingManager.purchaseHandler = null
        // Every timer field is reset and the pending tick is removed, so no tick runs after the
        // page is gone, and the display is zeroed.
        countDownTimer?.let { timer ->
            timer.isRunning = false
            timer.isStarted = false
            val tick = timer.tickRunnable as IntToStringFormatter?
            if (tick != null) {
                timer.handler?.removeCallbacks(tick)
            }
            timer.handler = null
            timer.tickRunnable = null
            timer.endTime = 0L
            timer.timeOffset = 0L
            timer.showTime(0, 0, 0, 0, 0, 0)
        }
    }

    override fun onPause() {
        super.onPause()
        // Only the running flag and the pending tick are cleared. isStarted and endTime are kept
        // so onResume can continue the countdown.
        countDownTimer?.let { timer ->
            timer.isRunning = false
            val tick = timer.tickRunnable as IntToStringFormatter?
            if (tick != null) {
                timer.handler?.removeCallbacks(tick)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val timer = countDownTimer ?: return
        // Resumes only a countdown that has an end time, was started, and is currently stopped.
        if (timer.endTime > 0L && !timer.isRunning && timer.isStarted) {
            // Countdown already expired while paused
            if (System.currentTimeMillis() + timer.timeOffset >= timer.endTime) {
                timer.showTime(0, 0, 0, 0, 0, 0)
                return
            }
            timer.isRunning = true
            // The display is refreshed at once, then the next tick is scheduled after 100 ms.
            timer.updateCountdown()
            timer.handler?.postDelayed((timer.tickRunnable as IntToStringFormatter?)!!, 100L)
        }
    }
}
