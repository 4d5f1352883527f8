package kotlin.text

/** String-builder helpers of the text package under their renamed name. */
object n_2 {
    /** Appends [element] through [transform] when given, else as char sequence, char or its string. */
    @JvmStatic
    fun a(builder: Appendable, element: Any?, transform: ((Any?) -> CharSequence)?) {
        when {
            transform != null -> builder.append(transform(element))
            element == null -> builder.append("null")
            element is CharSequence -> builder.append(element)
            element is Char -> builder.append(element)
            else -> builder.append(element.toString())
        }
    }
}

internal fun checkRadix(radix: Int): Int {
    if (radix !in Character.MIN_RADIX..Character.MAX_RADIX) throw IllegalArgumentException("radix $radix was not in valid range")
    return radix
}

internal fun numberFormatError(input: String): Nothing = throw NumberFormatException("Invalid number format: '$input'")
