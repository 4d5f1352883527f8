package app.util

import java.lang.reflect.Method

/** Throwable.addSuppressed looked up once; null where the platform lacks it. */
object SuppressedMethodHolder {
    @JvmField
    val addSuppressedMethod: Method? =
        runCatching { Throwable::class.java.getMethod("addSuppressed", Throwable::class.java) }.getOrNull()
}
