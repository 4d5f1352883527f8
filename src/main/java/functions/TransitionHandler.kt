package functions

/** An event handed to each listener of a set (media3 ListenerSet.Event). */
interface TransitionHandler<T> {
    fun invoke(event: T)
}
