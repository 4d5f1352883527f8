package app.activity.actions

import android.content.Intent
import android.view.View
import com.pack.deeply.words.pages.activity.ServerActivity

/**
 * The server screen's clicks: 0 the dimmed area above the sheet closes it, 1 the pay hint opens the
 * premium screen, 2 the watch-ad bar opens the rewarded-time page, 3 refreshes the list now.
 */
class ServerClickAction(private val activity: ServerActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> activity.finish()
            1 -> open("com.pack.deeply.words.pages.activity.PremiumActivity")
            2 -> activity.startActivity(Intent().setClassName(activity, "com.pack.deeply.words.pages.activity.RewardedTimeActivity").putExtra("reward_source", "server"))
            3 -> activity.startRefresh(true)
        }
    }

    private fun open(className: String) = activity.startActivity(Intent().setClassName(activity, className))
}
