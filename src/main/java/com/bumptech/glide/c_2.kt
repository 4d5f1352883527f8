package com.bumptech.glide

import android.view.View
import androidx.viewbinding.ViewBindings

/** View lookups of the generated bindings under a renamed name. */
object c_2 {
    @JvmStatic
    fun j(id: Int, root: View): View? = ViewBindings.findChildViewById(root, id)

    /** Sets the view's click listener. */
    @JvmStatic
    fun J(view: View, listener: View.OnClickListener) = view.setOnClickListener(listener)
}
