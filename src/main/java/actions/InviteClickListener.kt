/*
 * Handles the invite page's clicks: index 0 closes the page, and any other index reads the invite
 * code from the stored user_info JSON and offers a share text containing it through the system
 * chooser.
 */
package actions

import android.content.Intent
import android.view.View
import app.AppContext
import com.pack.deeply.words.R
import com.pack.deeply.words.pages.activity.InviteActivity
import org.json.JSONObject

/** Invite page clicks: 0 leaves the page, 1 shares the user's invite code. */
class InviteClickListener(private val activity: InviteActivity, private val index: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (index) {
            0 -> activity.finish()
            else -> {
                // Unreadable or absent user_info falls back to an empty code, which the next check
                // turns into no share at all.
                val code = runCatching {
                    JSONObject(AppContext.prefs().getString("user_info", "")).optString("invite_code")
                }.getOrDefault("")
                if (code.isEmpty()) return
                val send = Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.invite_share_text, code))
                activity.startActivity(Intent.createChooser(send, activity.getString(R.string.invite_share)))
            }
        }
    }
}
