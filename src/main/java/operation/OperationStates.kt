package operation

import androidx.work.Operation

/** WorkManager's operation states under their renamed names. */
object OperationStates {
    @JvmField
    val SUCCESS: Operation.State.SUCCESS = Operation.SUCCESS
}

typealias FailureState = Operation.State.FAILURE
