package codecs

import androidx.media3.common.b_2

/** Scores a codec candidate for a format (media3 MediaCodecUtil.ScoreProvider). */
interface ClientProvider {
    fun matches(metadata: Any?): Int
}

/** A decoder that may play a format (media3 MediaCodecInfo). */
class CodecCandidate(@JvmField val mimeType: String, private val supported: Set<String?>) {
    /** Whether this decoder can play the format's sample type. */
    fun supports(format: b_2, seamless: Boolean): Boolean = format.m in supported
}

/** Codec lookups (media3 MediaCodecUtil). */
object CodecLookup {
    /** The MIME type a format may also be decoded as: Dolby Vision falls back to HEVC or AVC by its codecs string. */
    @JvmStatic
    fun alternativeMimeType(format: b_2): String? = when {
        format.m != "video/dolby-vision" -> null
        format.codecs?.startsWith("dvhe") == true || format.codecs?.startsWith("dvh1") == true -> "video/hevc"
        format.codecs?.startsWith("dvav") == true || format.codecs?.startsWith("dva1") == true -> "video/avc"
        else -> null
    }
}
