package kotlin.text

/** String helpers of the text package under their renamed name. */
object y_2 {
    /** The first [n] characters of [text] (Kotlin's take). */
    @JvmStatic
    fun F(n: Int, text: String): String = text.take(n)
}
