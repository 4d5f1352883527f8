package app.compose.runtime

import androidx.compose.runtime.SnapshotMutationPolicy
import kotlin.coroutines.CoroutineContext

/**
 * Serves both as the coroutine context key of [AndroidUiDispatcher] and as the equality
 * policies used for restored state; [kind] selects the behaviour.
 */
class MutationPolicy(@JvmField val kind: Int) : CoroutineContext.Key<CoroutineContext.Element>, SnapshotMutationPolicy<Any?> {

    /**
     * Kind 0, the context key, falls through to equals, as does kind 3. Kind 1 never reports
     * equal, so every write counts as a change.
     */
    override fun equivalent(a: Any?, b: Any?): Boolean = when (kind) {
        1 -> false
        2 -> a === b
        else -> a == b
    }

    override fun toString(): String = when (kind) {
        1 -> "NeverEqualPolicy"
        2 -> "ReferentialEqualityPolicy"
        3 -> "StructuralEqualityPolicy"
        else -> super.toString()
    }

    /**
     * These kind numbers differ from the policy indexes read in createState.
     */
    companion object {
        /** Context key instance. */
        @JvmField
        val Key = MutationPolicy(0)

        /** Treats any new value as different. */
        @JvmField
        val Never = MutationPolicy(1)

        /** Compares values by reference. */
        @JvmField
        val Referential = MutationPolicy(2)

        /** Compares values with equals. */
        @JvmField
        val Structural = MutationPolicy(3)
    }
}
