package consent

/** Told when the in-app browser is to close. */
interface ConsentListener {
    fun close()
}
