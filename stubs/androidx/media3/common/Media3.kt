// Stand-in for androidx.media3 (not served here): Metadata and Format (b_2) with the fields the app's files read.
package androidx.media3.common

/** Timed metadata entries of a stream. */
class Metadata(@JvmField val entries: List<Any>)

/** A track format: m is the sample MIME type, codecs the RFC 6381 codecs string. */
class b_2(@JvmField val m: String?, @JvmField val codecs: String?) {
    /** The sample MIME type, [m]. */
    val mimeType: String? get() = m
}
