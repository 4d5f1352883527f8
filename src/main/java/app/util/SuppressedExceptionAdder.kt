/*
 * Attaches one throwable to another as suppressed, and does nothing when the holder supplies no
 * method.
 */
package app.util

/**
 * 从 SuppressedMethodHolder.addSuppressedMethod 获取 Method，调用 invoke(receiver, exception)。
 */
open class SuppressedExceptionAdder() {
    constructor(i: Int) : this()

    open fun addSuppressedSafely(cause: Throwable, exception: Throwable) {
        SuppressedMethodHolder.addSuppressedMethod?.invoke(cause, exception)
    }
}
