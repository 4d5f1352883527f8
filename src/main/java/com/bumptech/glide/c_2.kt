package com.bumptech.glide

import android.view.View
import androidx.viewbinding.ViewBindings

/** View lookups of the generated bindings under a renamed name. */
object c_2 {
    @JvmStatic
    fun <T : View> j(id: Int, root: View): T? = ViewBindings.findChildViewById(root, id)

    /** Sets a click listener that ignores repeat taps for 500 ms. */
    @JvmStatic
    fun J(view: View, listener: View.OnClickListener) = view.setOnClickListener { v ->
        listener.onClick(v)
        v.isClickable = false
        v.postDelayed({ v.isClickable = true }, 500)
    }

    @JvmStatic
    fun J(view: View, action: () -> Unit) = J(view, View.OnClickListener { action() })
}
