package state

/** Something that can drop its state. */
interface Resettable {
    fun reset()
}
