package observers

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.pack.deeply.words.pages.activity.LaunchActivity

/** Kind 5: completes the splash progress once the splash is resumed. */
class ActivityObserver(val activity: LaunchActivity, val kind: Int) : DefaultLifecycleObserver {
    override fun onResume(owner: LifecycleOwner) {
        owner.lifecycle.removeObserver(this)
        activity.lifecycleObserver = null
        activity.completeProgress()
    }
}
