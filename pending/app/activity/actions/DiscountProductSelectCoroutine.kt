package app.activity.actions

import androidx.lifecycle.lifecycleScope
import com.android.billingclient.api.ProductDetails
import com.pack.deeply.words.pages.activity.DiscountRedemptionActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun DiscountRedemptionActivity.discountProductSelectCoroutine(pair: Pair<ProductDetails, *>) {
    // A true check launches the purchase in lifecycleScope. A false check shows the failure on
    // Main.
    viewModel.value.checkProduct(pair.first.productId) { result ->
        if (result) lifecycleScope.launch { discountPurchaseCoroutine(pair) }
        else withContext(Dispatchers.Main) { discountRedemptionFailedCoroutine() }
    }
}
