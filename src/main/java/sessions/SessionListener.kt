package sessions

/** A feature holder that says whether it is supported. */
interface SessionListener {
    fun isSupported(): Boolean
}
