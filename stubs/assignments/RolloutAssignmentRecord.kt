// Stand-in for Crashlytics' RolloutAssignment record (firebase-crashlytics, not served here).
package assignments

data class RolloutAssignmentRecord(
    val rolloutId: String,
    val parameterKey: String,
    val parameterValue: String,
    val variantId: String,
    val templateVersion: Long
)
