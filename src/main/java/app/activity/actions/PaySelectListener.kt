package app.activity.actions

import android.os.Bundle
import com.pack.deeply.words.pages.activity.LanguageActivity
import com.pack.deeply.words.pages.activity.RewardedTimeActivity
import model.LanguageItem

/** Selection callbacks by kind: 0 the language picked on LanguageActivity, 8 reward_pv parameters. */
class PaySelectListener(val owner: Any, val kind: Int) : (Any?) -> Unit {
    override fun invoke(item: Any?) {
        when (kind) {
            0 -> (owner as LanguageActivity).selectedLanguage = item as LanguageItem
            8 -> (item as Bundle).putString("source", (owner as RewardedTimeActivity).rewardSource)
        }
    }
}
