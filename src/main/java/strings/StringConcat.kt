package strings

/** String joins. */
object StringConcat {
    /** [prefix] followed by [value], e.g. "temp_1700000000000". */
    @JvmStatic
    fun withPrefix(value: Long, prefix: String): String = prefix + value
}
