package app.activity.actions

import android.graphics.Typeface
import androidx.core.content.ContextCompat
import app.AppContext
import app.dialog.BackPressHandler
import com.pack.deeply.words.R
import com.pack.deeply.words.pages.activity.RewardedTimeActivity

/** The rewarded-time page's lazy values: 0 loading dialog, 1 bold typeface, 2 accent colour, 3 premium colour, 4 the store. */
class LazyField(private val activity: RewardedTimeActivity, private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> BackPressHandler(activity)
        1 -> Typeface.DEFAULT_BOLD
        2 -> ContextCompat.getColor(activity, R.color.color_0DC003_00A74D)
        3 -> ContextCompat.getColor(activity, R.color.reward_premium)
        else -> AppContext.prefs().sharedPreferences
    }
}
