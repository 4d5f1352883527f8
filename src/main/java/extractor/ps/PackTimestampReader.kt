package extractor.ps

import util.ParsableBytes

/** Reads an MPEG program stream pack header's system clock reference (media3 PsDurationReader). */
object PackTimestampReader {
    private const val UNSET = -9223372036854775807L

    /** The 33-bit SCR (90 kHz) of the pack header at the reader's position, which stays put; UNSET if short or its marker bits are off. */
    @JvmStatic
    fun readScr(bytes: ParsableBytes): Long {
        if (bytes.bytesLeft() < 9) return UNSET
        val b = LongArray(9) { (bytes.data[bytes.position + it].toLong() and 0xFF) }
        if (b[0] and 0xC4 != 0x44L || b[2] and 0x04 == 0L || b[4] and 0x04 == 0L || b[5] and 0x01 == 0L || b[8] and 0x03 != 0x03L) {
            return UNSET
        }
        return ((b[0] and 0x38) shr 3 shl 30) or ((b[0] and 0x03) shl 28) or (b[1] shl 20) or
            ((b[2] and 0xF8) shr 3 shl 15) or ((b[2] and 0x03) shl 13) or (b[3] shl 5) or ((b[4] and 0xF8) shr 3)
    }
}
