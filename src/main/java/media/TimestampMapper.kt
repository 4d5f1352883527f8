package media

import kotlin.math.abs

/**
 * Turns 90 kHz stream timestamps into microseconds (media3 TimestampAdjuster): the first maps to
 * [firstTimestampUs] and later ones keep their distance from it, across wraps of the 33-bit counter.
 */
class TimestampMapper(private val firstTimestampUs: Long) {
    private var offsetUs = UNSET
    private var lastPts = UNSET

    @Synchronized
    fun adjust(pts90Khz: Long): Long {
        if (pts90Khz == UNSET) return UNSET
        var pts = pts90Khz
        if (lastPts != UNSET) {
            // The nearer of the two wrap counts around the last timestamp.
            val wraps = (lastPts + WRAP / 2) / WRAP
            val below = pts + WRAP * (wraps - 1)
            val above = pts + WRAP * wraps
            pts = if (abs(below - lastPts) < abs(above - lastPts)) below else above
        }
        lastPts = pts
        val us = pts * 1_000_000 / 90_000
        if (offsetUs == UNSET) offsetUs = firstTimestampUs - us
        return us + offsetUs
    }

    private companion object {
        const val UNSET = -9223372036854775807L
        const val WRAP = 1L shl 33
    }
}
