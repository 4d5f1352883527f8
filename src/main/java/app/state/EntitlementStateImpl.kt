package app.state

/** The commands (by number) a player currently offers; settings rows are shown only for these. */
class EntitlementStateImpl(private val available: Set<Int>) {
    fun isAvailable(command: Int): Boolean = command in available
}
