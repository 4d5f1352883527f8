package app.compose.runtime

/** Formats a whole percentage, e.g. 50 and "%" give "50%". */
object PercentFormatter {
    fun format(value: Int, sign: String): String = "$value$sign"
}
