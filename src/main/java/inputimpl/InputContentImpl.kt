/*
 * Each member reads or calls the wrapped compat info directly; unwrap returns its underlying
 * framework object.
 */
package inputimpl

import androidx.core.view.inputmethod.InputContentInfoCompat

/** Hands on to androidx.core InputContentInfoCompat. */
class InputContentImpl(val info: InputContentInfoCompat) {
    val contentUri get() = info.contentUri
    val description get() = info.description
    val linkUri get() = info.linkUri

    fun requestPermission() = info.requestPermission()

    fun unwrap(): Any? = info.unwrap()
}
