/*
 * Starts a subscription purchase only when the product check for its product id reports true. A
 * true check launches PurchaseJob in the view lifecycle scope, a false one shows a tip dialog on
 * the main thread, and loading is cleared after either branch.
 */
package app.billing3

import androidx.lifecycle.lifecycleScope
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import dialog.ProductTipDialog

fun FreePremiumFragment.purchaseLauncher(
    purchaseDetails: Pair<ProductDetails, ProductDetails.SubscriptionOfferDetails>
) {
    productCheckViewModel.value.checkProduct(
        purchaseDetails.first.productId
    ) { trigger ->
        if (trigger) {
            viewLifecycleOwner.lifecycleScope.launch {
                PurchaseJob(this@purchaseLauncher, purchaseDetails).run()
            }
        } else {
            withContext(Dispatchers.Main) {
                ProductTipDialog(requireActivity()).show()
            }
        }
        // This line runs as soon as launch returns, so loading turns off before PurchaseJob has
        // finished.
        viewModel().loading.value = false
    }
}
