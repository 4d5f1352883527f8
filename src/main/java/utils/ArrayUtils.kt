package utils

import androidx.core.math.MathUtils

/** androidx.core MathUtils under another name. */
object ArrayUtils {
    @JvmStatic
    fun clamp(value: Float, min: Float, max: Float): Float = MathUtils.clamp(value, min, max)
}
