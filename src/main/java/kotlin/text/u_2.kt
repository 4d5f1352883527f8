package kotlin.text

/** String tests of the text package under their renamed name. */
object u_2 {
    @JvmStatic
    fun k(text: CharSequence, other: CharSequence, ignoreCase: Boolean): Boolean = text.contains(other, ignoreCase)

    /** startsWith */
    @JvmStatic
    fun s(text: String, prefix: String, ignoreCase: Boolean): Boolean = text.startsWith(prefix, ignoreCase)
}
