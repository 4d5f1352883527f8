package tracking

import controllers.ConstraintController
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import model.WorkSpec
import network.ConstraintState
import network.ConstraintsMet
import network.ConstraintsUnmet

/** Combines the controllers that apply to a spec: the first unmet state wins, else met. */
class ConstraintTracker(private val controllers: List<ConstraintController>) {
    fun flowFor(spec: WorkSpec): Flow<ConstraintState> {
        val flows = controllers.filter { it.hasConstraint(spec) }.map { it.trackConstraints(spec.constraints) }
        return combine(flows) { states -> states.firstOrNull { it is ConstraintsUnmet } ?: ConstraintsMet }
            .distinctUntilChanged()
    }
}
