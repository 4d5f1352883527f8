package app.activity.actions

import androidx.lifecycle.Observer

/** Hands each LiveData value to [block]. */
class ObserverAdapter(private val block: (Any?) -> Unit) : Observer<Any?> {
    override fun onChanged(value: Any?) = block(value)
}
