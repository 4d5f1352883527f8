/*
 * Routes the rewarded-time page's taps by kind: opening the premium screen, closing the page, or
 * claiming a reward slot.
 */
package app.activity.actions

import android.content.Intent
import android.view.View
import com.pack.deeply.words.pages.activity.RewardedTimeActivity

/** The rewarded-time page's taps: 0/1 premium, 2 close, 3-5 the reward slots 0-2. */
class ClickAction(private val activity: RewardedTimeActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        // Kinds 3 to 5 map to slots 0 to 2, so kind 4 calls onRewardClick(1).
        when (kind) {
            // Starts PremiumActivity by class name, with the extra "source" set to "reward".
            0, 1 -> activity.startActivity(
                Intent().setClassName(activity, "com.pack.deeply.words.pages.activity.PremiumActivity")
                    .putExtra("source", "reward")
            )
            2 -> activity.finish()
            else -> activity.onRewardClick(kind - 3)
        }
    }
}
