package screens

import android.content.Intent
import com.pack.deeply.words.pages.activity.LaunchActivity

/**
 * The splash screen's actions: kind 0 gives the promo images, kind 1 is called when the splash ad
 * is done, kind 2 goes on to the home screen.
 */
class WindowControllerLegacy(val activity: LaunchActivity, val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> emptyList<Int>()
        1 -> LaunchActivity.onLaunchReady(activity)
        else -> {
            // The extras go along: a push message's page is read by the home screen.
            activity.startActivity(Intent().setClassName(activity, "com.pack.deeply.words.pages.activity.MainActivity").putExtras(activity.intent))
            activity.finish()
        }
    }
}
