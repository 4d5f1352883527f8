package video

/** The display's frame length and the release offset (media3 VideoFrameReleaseHelper); unset is Long.MIN_VALUE + 1. */
class FrameTiming {
    @JvmField var frameDurationNs = -9223372036854775807L
    @JvmField var frameOffsetNs = -9223372036854775807L
}
