package query

object QueryBuilders {
    /** A new SQL builder that starts with [prefix]. */
    @JvmStatic
    fun start(prefix: String) = StringBuilder(prefix)
}
