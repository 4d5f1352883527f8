package captions

/** Subtitle cues shown together (media3 CueGroup). */
class CueBatch(@JvmField val cues: List<CharSequence>, @JvmField val presentationTimeUs: Long)
