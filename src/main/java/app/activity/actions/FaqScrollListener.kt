package app.activity.actions

import androidx.recyclerview.widget.RecyclerView
import com.pack.deeply.words.pages.activity.FAQPageActivity

/** Hides the keyboard when an FAQ list starts to scroll. */
class FaqScrollListener(val activity: FAQPageActivity) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) activity.hideKeyboard()
    }
}
