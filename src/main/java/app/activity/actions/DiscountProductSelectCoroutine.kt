/*
 * Handles a discount product choice on the redemption screen. The product id is passed to the view
 * model's check, and its boolean result picks one of two paths: a purchase launched in the
 * activity's lifecycle scope, or the redemption-failure handler, given a null argument, on the
 * main dispatcher.
 */
package app.activity.actions

import androidx.lifecycle.lifecycleScope
import com.android.billingclient.api.ProductDetails
import com.pack.deeply.words.pages.activity.DiscountRedemptionActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun DiscountRedemptionActivity.discountProductSelectCoroutine(pair: Pair<ProductDetails, *>) {
    // Only the first element's id is checked; the second element goes to the purchase untouched,
    // typed as a subscription offer.
    viewModel.checkProduct(pair.first.productId) { result ->
        if (result) lifecycleScope.launch { discountPurchaseCoroutine(this@discountProductSelectCoroutine, pair as Pair<ProductDetails, ProductDetails.SubscriptionOfferDetails>) }
        else withContext(Dispatchers.Main, DiscountRedemptionFailedCoroutine(this@discountProductSelectCoroutine, null) as suspend CoroutineScope.() -> Unit)
    }
}
