package ui

import android.view.View

/** Shows or hides a group of views. */
object ViewVisibility {
    fun show(views: List<View>) = views.forEach { it.visibility = View.VISIBLE }

    fun hide(views: List<View>) = views.forEach { it.visibility = View.GONE }
}
