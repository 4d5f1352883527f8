package profile

import java.io.Serializable

/** Told the result code of a profile install (codes 6 to 8 carry a Throwable). */
interface InstallResultCallback {
    fun onResultReceived(i: Int, t: Serializable?)
}
