package controllers

import kotlinx.coroutines.flow.Flow
import model.WorkSpec
import network.ConstraintState
import work.Constraints

/** Watches one kind of constraint of a work spec. */
interface ConstraintController {
    fun trackConstraints(constraints: Constraints): Flow<ConstraintState>
    fun hasConstraint(workSpec: WorkSpec): Boolean
    fun isCurrentlyConstrained(workSpec: WorkSpec): Boolean
}
