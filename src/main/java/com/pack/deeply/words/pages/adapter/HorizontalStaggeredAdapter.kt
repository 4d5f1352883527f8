/*
 * Places RecyclerView items in wrapping rows, like words in a paragraph. Each layout pass takes
 * every item in adapter order and moves right until the next item would pass the right padding
 * edge. It then starts a new row below the tallest item of the previous row. The outer class only
 * holds the layout manager.
 */
package com.pack.deeply.words.pages.adapter

import androidx.recyclerview.widget.RecyclerView

/** Holder of the wrapping layout manager. */
class HorizontalStaggeredAdapter {
    /** Lays items out left to right, wrapping to a new row; [hSpace]/[vSpace] between items and rows. */
    class HorizontalStaggeredLayoutManager(private val hSpace: Int, private val vSpace: Int) : RecyclerView.LayoutManager() {
        override fun generateDefaultLayoutParams() =
            RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)

        override fun isAutoMeasureEnabled() = true

        override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
            detachAndScrapAttachedViews(recycler)
            val right = width - paddingRight
            var x = paddingLeft
            var y = paddingTop
            var rowHeight = 0
            for (i in 0 until state.itemCount) {
                val view = recycler.getViewForPosition(i)
                addView(view)
                measureChildWithMargins(view, 0, 0)
                val w = getDecoratedMeasuredWidth(view)
                val h = getDecoratedMeasuredHeight(view)
                // Wrapping happens only when the row already holds an item, so an item wider than
                // the row gets a row to itself. For example, with right 300, x 220 and w 100, 320
                // > 300 wraps it.
                if (x > paddingLeft && x + w > right) {
                    x = paddingLeft
                    // The new row starts below the tallest item of the finished row, plus vSpace.
                    y += rowHeight + vSpace
                    rowHeight = 0
                }
                layoutDecorated(view, x, y, x + w, y + h)
                x += w + hSpace
                rowHeight = maxOf(rowHeight, h)
            }
        }
    }
}
