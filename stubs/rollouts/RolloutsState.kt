// Stand-in for Firebase Remote Config's rollouts interop (RolloutsState, RolloutAssignment),
// which no registry here serves: the state remote config hands to its rollouts subscribers.
package rollouts

class RolloutAssignmentData(
    val rolloutId: String,
    val variantId: String,
    val parameterKey: String,
    val parameterValue: String,
    val templateVersion: Long
)

class RolloutsState(val rolloutAssignments: Set<Any>)
