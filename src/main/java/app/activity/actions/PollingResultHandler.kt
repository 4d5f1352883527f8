/*
 * Fills an analytics bundle for a successful purchase poll. It copies SKU, source page, source,
 * value and pay method from the TrackingSink and adds the current AB group.
 */
package app.activity.actions

import android.os.Bundle
import app.db.PremiumState
import app.db.TrackingSink
import app.pages.AppSettings
import app.premium.VpnServerAdapter
import com.pack.deeply.words.pages.bean.Server

class PollingResultHandler(
    private val attempts: Int,
    private val purchaseInfo: TrackingSink
) : Function1<Bundle, Unit> {
    /**
     * Fills a success polling event; polling_count carries the attempts given at
     * construction.
     */
    override fun invoke(bundle: Bundle) {
        bundle.putString("polling_status", "success")
        bundle.putInt("polling_count", attempts)
        bundle.putString("skuid", purchaseInfo.skuId)
        bundle.putString("sourcepage", purchaseInfo.sourcePage)
        bundle.putString("source", purchaseInfo.source)
        bundle.putInt("value1", purchaseInfo.value)
        // The pay method goes through PremiumState.payMethodName before it is stored as a string.
        bundle.putString("pay_method", PremiumState.payMethodName(purchaseInfo.payMethod))
        bundle.putString("AB_group", AppSettings.currComboType)
    }

}
