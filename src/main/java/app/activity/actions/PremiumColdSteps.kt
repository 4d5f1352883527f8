package app.activity.actions

import com.pack.deeply.words.pages.activity.PremiumColdActivity
import com.pack.deeply.words.pages.product.CachedOffer
import com.pack.deeply.words.pages.product.CachedProduct
import kotlin.coroutines.Continuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/** Shows the cold page's progress view. */
suspend fun premiumColdShowViewCoroutine(activity: PremiumColdActivity) {
    coroutineScope { PremiumColdShowViewCoroutine(activity, null).invoke(this, null) }
}

/** The product check's answer on the cold page: an offered product is bought, else "failed" and the dialog goes. */
class PremiumColdCheckCallback(
    private val activity: PremiumColdActivity,
    private val pair: Pair<*, *>,
    completion: Continuation<Unit>?,
) : suspend (Boolean) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(offered: Boolean) = withContext(Dispatchers.Main) {
        if (offered) {
            activity.premiumColdPurchaseCoroutine(pair as Pair<CachedProduct, CachedOffer>)
        } else {
            coroutineScope { PremiumColdFailedCoroutine(activity, null).invoke(this, null) }
            activity.premiumColdDismissCoroutine2()
        }
    }
}
