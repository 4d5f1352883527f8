package app.util

import android.content.Context
import com.pack.deeply.words.R

/** Texts of the premium pages' conditions. */
object TrialTipText {
    /** The free-trial tip for an ISO 8601 billing period, e.g. "P7D" gives "7 days free trial". */
    fun buildMessage(ctx: Context, period: String): String {
        val count = period.filter(Char::isDigit).ifEmpty { "1" }
        val unit = when (period.lastOrNull()) {
            'D' -> R.string.days
            'W' -> R.string.weeks
            'M' -> R.string.months
            else -> R.string.years
        }
        return ctx.getString(R.string.free_trial_tip, ctx.getString(unit, count))
    }
}
