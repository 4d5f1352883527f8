package listeners

/** An event handed to each listener of a set (media3 ListenerSet.Event). */
interface ListenerEvent {
    fun invoke(p: Any?)
}
