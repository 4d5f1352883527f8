/*
 * create returns a parcelable snapshot state typed as SnapshotMutableState. The policy it is given
 * decides whether writing a new value counts as a change.
 */
package app.compose.runtime;

import androidx.compose.runtime.ParcelableSnapshotMutableState;
import androidx.compose.runtime.snapshots.SnapshotMutableState;
import androidx.compose.runtime.SnapshotMutationPolicy;

/** Builds Compose's ParcelableSnapshotMutableState, which is internal to Kotlin callers. */
final class ParcelableStates {
    static SnapshotMutableState<Object> create(Object value, SnapshotMutationPolicy<Object> policy) {
        return new ParcelableSnapshotMutableState<>(value, policy);
    }
}
