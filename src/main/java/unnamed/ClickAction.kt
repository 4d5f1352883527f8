package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.premium.CityGroupViewHolder
import kotlin.jvm.internal.Ref

/** Click actions that carry their state; kind 13 expands or collapses a server group row. */
class ClickAction(private val kind: Int, private val state: Ref.BooleanRef, private val holder: CityGroupViewHolder) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            13 -> {
                state.element = !state.element
                val m = holder.m
                m.itemCl.isSelected = state.element
                m.arrow.rotation = if (state.element) 180.0f else 0.0f
                (m.list as RecyclerView).visibility = if (state.element) View.VISIBLE else View.GONE
            }
        }
    }
}
