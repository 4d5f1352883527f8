/*
 * Turns a Parcelable into bytes through a pooled Parcel.
 */
package parcels

import android.os.Parcel
import android.os.Parcelable

/** Parcelable to bytes (androidx.work.multiprocess ParcelConverters.marshall). */
object Marshalling {
    @JvmStatic
    fun marshall(value: Parcelable): ByteArray {
        val parcel = Parcel.obtain()
        try {
            value.writeToParcel(parcel, 0)
            return parcel.marshall()
        } finally {
            // Returns the parcel to the pool even if writing or marshalling throws.
            parcel.recycle()
        }
    }
}
