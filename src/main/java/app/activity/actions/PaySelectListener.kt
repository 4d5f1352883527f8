/*
 * Routes one picked item back to the screen that owns this listener, where kind chooses both the
 * cast of owner and the field the item is stored in. A wrong owner or item type fails the cast
 * with an exception, and a kind not listed does nothing. Kind 8 writes into the given Bundle
 * instead of the owner.
 */
package app.activity.actions

import android.os.Bundle
import com.pack.deeply.words.pages.activity.LanguageActivity
import com.pack.deeply.words.pages.activity.PayWallTrailActivity
import com.pack.deeply.words.pages.bean.ProductInfoItem
import com.pack.deeply.words.pages.activity.PremiumColdActivity
import com.pack.deeply.words.pages.activity.RewardedTimeActivity
import com.pack.deeply.words.pages.product.CachedOffer
import com.pack.deeply.words.pages.product.CachedProduct
import model.LanguageItem

/**
 * Selection callbacks by kind: 0 the language picked on LanguageActivity, 2 the plan picked on
 * PayWallTrailActivity, 3 the offer picked on PremiumColdActivity, 8 reward_pv parameters.
 */
class PaySelectListener(val owner: Any, val kind: Int) : (Any?) -> Unit {
    override fun invoke(item: Any?) {
        when (kind) {
            0 -> (owner as LanguageActivity).selectedLanguage = item as LanguageItem
            2 -> (owner as PayWallTrailActivity).selectedProduct = item as ProductInfoItem
            3 -> with(owner as PremiumColdActivity) {
                @Suppress("UNCHECKED_CAST")
                selectedPair = item as Pair<CachedProduct, CachedOffer>
                // Runs after selectedPair is assigned, so the price text shows the offer that was
                // just picked.
                updatePriceText()
            }
            8 -> (item as Bundle).putString("source", (owner as RewardedTimeActivity).rewardSource)
        }
    }
}
