package units

/** Kotlin's math round under its renamed name. */
object DpMath {
    @JvmStatic
    fun round(x: Float): Float = kotlin.math.round(x)
}
