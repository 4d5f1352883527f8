/*
 * Binds the feedback screen's layout. inflate builds the view tree and looks each child up by id.
 * The instance exposes those children as typed fields: the request type text and list, the email
 * and comment inputs, an image list and a submit text.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.pack.deeply.words.R

/** Binding of R.layout.activity_feed_back. */
class ActivityFeedBackBinding(
    private val rootView: View,
    val feedBack: View,
    val feedRequestLl: View,
    val feedRequestTypeTv: TextView,
    val recycler: RecyclerView,
    val feedEmail: EditText,
    val feedComments: EditText,
    val feedAddImage: RecyclerView,
    val feedSubmit: TextView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityFeedBackBinding {
            // The layout is inflated with no parent and is not attached, so the caller must add
            // the root to a window or container.
            val root = inflater.inflate(R.layout.activity_feed_back, null, false)
            // Each lookup ends in !!, so a layout missing any of these ids throws
            // NullPointerException.
            return ActivityFeedBackBinding(root, root.findViewById<View>(R.id.feed_back)!!, root.findViewById<View>(R.id.feed_request_ll)!!,
                root.findViewById<TextView>(R.id.feed_request_type_tv)!!, root.findViewById<RecyclerView>(R.id.recycler)!!,
                root.findViewById<EditText>(R.id.feed_email)!!, root.findViewById<EditText>(R.id.feed_comments)!!,
                root.findViewById<RecyclerView>(R.id.feed_add_image)!!, root.findViewById<TextView>(R.id.feed_submit)!!)
        }
    }
}
