package com.google.android.material.datepicker

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Spacing around list items, in dp, by the keys "SPACE_LEFT", "SPACE_TOP", "SPACE_RIGHT", "SPACE_BOTTOM". */
class SpacingItemDecoration(private val spaces: Map<String, Int>) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val density = view.resources.displayMetrics.density
        fun px(key: String) = ((spaces[key] ?: 0) * density).toInt()
        outRect.set(px("SPACE_LEFT"), px("SPACE_TOP"), px("SPACE_RIGHT"), px("SPACE_BOTTOM"))
    }
}
