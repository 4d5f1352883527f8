package com.bumptech.glide

import android.view.View
import androidx.viewbinding.ViewBindings

/** View lookups of the generated bindings under a renamed name. */
object c_2 {
    @JvmStatic
    fun <T : View> j(id: Int, root: View): T? = ViewBindings.findChildViewById(root, id)

    /** Sets the click listener of [view]. */
    @JvmStatic
    fun J(view: View, listener: View.OnClickListener) = view.setOnClickListener(listener)
}
