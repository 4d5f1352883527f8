/*
 * Provides the FAQ screen's views: the back and search controls, the FAQ and search-result lists,
 * the empty-result panel and the contact and feedback views. inflate builds the layout without a
 * parent, looks up each id and passes the views to the constructor.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.pack.deeply.words.R

/** Views of activity_faq. */
class FaqBinding(
    private val rootView: ConstraintLayout,
    val ivBack: ImageView,
    val etSearch: EditText,
    val ivSearch: ImageView,
    val ivClear: ImageView,
    val rvFaq: RecyclerView,
    val rvSearchResults: RecyclerView,
    val noResultsLl: View,
    val logoShow: View,
    val btnContact: View,
    val tvFeedback: TextView,
) : ViewBinding {
    /**
     * Returns the ConstraintLayout that inflate cast and passed in.
     */
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): FaqBinding {
            // No parent is given, so the caller attaches the root itself.
            val v = inflater.inflate(R.layout.activity_faq, null, false)
            // The root must be a ConstraintLayout or the cast throws; each !! throws if that id is
            // missing. The view types come from the constructor parameters.
            return FaqBinding(
                v as ConstraintLayout, v.findViewById(R.id.iv_back)!!, v.findViewById(R.id.et_search)!!,
                v.findViewById(R.id.iv_search)!!, v.findViewById(R.id.iv_clear)!!, v.findViewById(R.id.rv_faq)!!,
                v.findViewById(R.id.rv_search_results)!!, v.findViewById(R.id.no_results_ll)!!,
                v.findViewById(R.id.logo_show)!!, v.findViewById(R.id.btn_contact)!!, v.findViewById(R.id.tv_feedback)!!,
            )
        }
    }
}
