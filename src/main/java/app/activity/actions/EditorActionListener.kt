/*
 * Runs the FAQ page's search when the keyboard's search action fires.
 */
package app.activity.actions

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.pack.deeply.words.pages.activity.FAQPageActivity

/** The keyboard's search key runs the FAQ search. */
class EditorActionListener(val activity: FAQPageActivity) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Returning false for other actions leaves them to the system's default handling, such as
        // moving focus.
        if (actionId != EditorInfo.IME_ACTION_SEARCH) return false
        activity.performSearch()
        // True marks the search action as consumed.
        return true
    }
}
