/*
 * Rebuilds a snapshot mutable state from a parcel. Both createFromParcel overloads read the stored
 * value first, then an int that picks the equality policy, and pass both to
 * ParcelableStates.create.
 */
package app.compose.runtime

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.snapshots.SnapshotMutableState

class ParcelableStateCreator : Parcelable.ClassLoaderCreator<SnapshotMutableState<Any?>> {
    override fun createFromParcel(parcel: Parcel) = createState(parcel, null)

    override fun createFromParcel(parcel: Parcel, loader: ClassLoader?): SnapshotMutableState<Any?> =
        createState(parcel, loader)

    override fun newArray(size: Int): Array<SnapshotMutableState<Any?>?> = arrayOfNulls(size)

    companion object {
        @JvmStatic
        fun createState(parcel: Parcel, loader: ClassLoader?): SnapshotMutableState<Any?> {
            // When no loader is given, this class's loader is used; the value must be read before
            // the index because a parcel is read in the order it was written.
            val value = parcel.readValue(loader ?: ParcelableStateCreator::class.java.classLoader)
            // The stored index selects the equality policy of the restored state.
            val policy = when (val index = parcel.readInt()) {
                0 -> MutationPolicy.Never
                1 -> MutationPolicy.Structural
                // For example, index 1 restores a Structural policy, and index 3 throws
                // IllegalStateException.
                2 -> MutationPolicy.Referential
                else -> error("Unsupported MutableState policy $index was restored")
            }
            return ParcelableStates.create(value, policy)
        }
    }
}
