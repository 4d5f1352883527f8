package playback

import java.io.IOException

/** A playback source that starts once the clock is known; a failure is kept. */
class PlaybackLoader {
    /** The synchronized start time, or an unset time (Long.MIN_VALUE + 1). */
    var startTimeMs = 0L
    var error: IOException? = null
    var started = false

    fun handleError(e: IOException) {
        error = e
    }

    /** Starts the load ([fromStart]: from the beginning). */
    fun start(fromStart: Boolean) {
        started = true
    }
}
