package app.activity.actions

import android.view.View
import com.pack.deeply.words.pages.activity.FAQPageActivity

/** Focus on the FAQ search field enters search mode. */
class FocusChangeListener : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) (v.context as? FAQPageActivity)?.setSearchMode(true)
    }
}
