// Stand-in for androidx.work multiprocess: the parcel asking a remote worker to stop.
package androidx.work.multiprocess.parcelable

import android.os.Parcel
import android.os.Parcelable

class ParcelableInterruptRequest(@JvmField val id: String, @JvmField val stopReason: Int) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeInt(stopReason)
    }
}
