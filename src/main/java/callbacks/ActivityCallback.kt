package callbacks

import com.pack.deeply.words.pages.activity.LaunchActivity

/** The screens' callbacks; kind 29: the splash ad timed out, so the launch goes on. */
class ActivityCallback(val activity: Any, val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            29 -> LaunchActivity.onLaunchReady(activity as LaunchActivity)
        }
    }
}
