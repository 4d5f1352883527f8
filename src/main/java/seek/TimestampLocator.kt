package seek

/** Where a seek reads from (media3 ExtractorInput). */
interface InputSource {
    val position: Long
    val length: Long

    /** Copies [length] bytes from [position] into [target] without moving on; false if the input ended first and [allowEndOfInput]. */
    fun peekFully(target: ByteArray, offset: Int, length: Int, allowEndOfInput: Boolean): Boolean
}

/**
 * What a timestamp search found (media3 BinarySearchSeeker.TimestampSearchResult): [type] 0 = the
 * target is at [position]; -1 = the window starts after the target, -2 = it ends before it, with
 * [timestamp] the bound seen; -3 = no timestamp in the window.
 */
class SeekSearchResult(val type: Int, val timestamp: Long, val position: Long) {
    companion object {
        @JvmField
        val NOT_FOUND = SeekSearchResult(-3, -9223372036854775807L, -1)
    }
}

/** Finds a timestamp in the bytes ahead of an input (media3 BinarySearchSeeker.TimestampSeeker). */
interface TimestampLocator {
    fun searchForTimestamp(input: InputSource, targetTimestamp: Long): SeekSearchResult

    fun onSeekFinished() {}
}
