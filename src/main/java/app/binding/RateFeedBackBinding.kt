/*
 * Holds the feedback page's close view, text input and submit view, looked up once by inflate.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.viewbinding.ViewBinding
import com.pack.deeply.words.R

/** Binding of R.layout.activity_rate_feedback. */
class RateFeedBackBinding(
    private val rootView: View,
    @JvmField val close: View,
    @JvmField val feedbackInput: EditText,
    @JvmField val submit: View,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): RateFeedBackBinding {
            val root = inflater.inflate(R.layout.activity_rate_feedback, null, false)
            // requireViewById throws IllegalArgumentException when an id is absent, so a layout
            // lacking any of the three views fails here.
            return RateFeedBackBinding(root, root.requireViewById(R.id.rate_close), root.requireViewById(R.id.feedback_input), root.requireViewById(R.id.rate_submit))
        }
    }
}
