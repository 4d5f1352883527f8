package diagnostics

import android.util.Log

/** Warnings of the video frame timing (media3 Log). */
object Diagnostics {
    @JvmStatic
    fun onDisplayMissing() {
        Log.w("VideoFrameReleaseHelper", "Unable to query display refresh rate")
    }
}
