package network

/** Whether the constraints of a work spec are met. */
sealed class ConstraintState

object ConstraintsMet : ConstraintState()

/** Not met, with the stop reason (7 = network). */
data class ConstraintsUnmet(val reason: Int) : ConstraintState()

fun interface ConstraintListener {
    fun onConstraintsStateChanged(state: ConstraintState)
}
