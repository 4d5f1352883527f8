package app.activity.actions

import app.background.PriceFormatter
import com.pack.deeply.words.pages.activity.PremiumActivity

/** The premium page's answer when the store no longer offers the chosen plan. */
class PremiumPurchaseLambda(private val activity: PremiumActivity) {
    fun run() = PriceFormatter.showToast(activity, "failed")
}
