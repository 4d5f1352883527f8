package util

object Checks {
    /** Fails the parse of malformed input with [message]. */
    @JvmStatic
    fun checkInput(message: String, condition: Boolean) {
        if (!condition) throw IllegalArgumentException(message)
    }
}
