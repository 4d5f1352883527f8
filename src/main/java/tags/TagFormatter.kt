package tags

/** Builds a log tag from a prefix and a name. */
object TagFormatter {
    @JvmStatic
    fun format(prefix: String, name: String?): String = if (name.isNullOrEmpty()) prefix else "$prefix/$name"
}
