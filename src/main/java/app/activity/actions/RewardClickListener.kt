/*
 * Copies the tapped reward option's minutes and maxAds into the analytics Bundle under fixed keys.
 */
package app.activity.actions

import ad.data.RewardOption
import android.os.Bundle

/** reward_click parameters of the tapped option. */
class RewardClickListener(private val option: RewardOption, private val kind: Int) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putInt("minutes", option.minutes)
        bundle.putInt("max_ads", option.maxAds)
    }
}
