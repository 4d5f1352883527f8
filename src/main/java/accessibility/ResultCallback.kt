package accessibility

import android.view.View

/** An accessibility action on a view (AccessibilityViewCommand.perform); true when handled. */
interface ResultCallback {
    fun onPageNavigate(currentItem: View): Boolean
}
