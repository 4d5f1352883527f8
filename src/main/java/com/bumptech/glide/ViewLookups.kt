package com.bumptech.glide

import android.view.View

/** [c_2.j] as the top-level function the adapters import: a view by id below [root]. */
fun <T : View> findChildViewById(id: Int, root: View): T? = c_2.j(id, root)

/** [c_2.J] as an extension: a click action that ignores repeat taps. */
fun View.bind(action: () -> Unit) = c_2.J(this, action)
