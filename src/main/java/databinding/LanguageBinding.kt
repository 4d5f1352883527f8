/*
 * Holds the language picker's confirm button, list and status-bar view; views are passed in
 * ready-made.
 */
package databinding

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** Views of activity_language. */
class LanguageBinding(
    private val rootView: ConstraintLayout,
    val languageConfirm: AppCompatTextView,
    val languageList: RecyclerView,
    val languageStatusBar: View,
) : ViewBinding {
    /**
     * Returns the ConstraintLayout given to the constructor.
     */
    override fun getRoot(): ConstraintLayout = rootView
}
