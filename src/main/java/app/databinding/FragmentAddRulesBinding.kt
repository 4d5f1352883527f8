/*
 * Carries the add-rules screen's inflated root, its empty-state image and the rule list, so the
 * fragment reaches them without lookups.
 */
package app.databinding

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** Binding of fragment_add_rules (built by AddRulesFragment). */
class FragmentAddRulesBinding(private val root: ConstraintLayout, val nullIv: AppCompatImageView, val recyclerView: RecyclerView) : ViewBinding {
    /**
     * The narrowed return type spares callers a cast.
     */
    override fun getRoot(): ConstraintLayout = root
}
