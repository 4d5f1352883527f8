package v4

import codecs.ClientProvider

/** The codec names CallbackDispatcher scores with, on the codecs package's classes. */
typealias CodecEntry = codecs.CodecCandidate
typealias CodecLookup = codecs.CodecLookup

/** Scores a codec candidate; hands on as the [ClientProvider] (media3 ScoreProvider) score. */
interface CodecScorer : ClientProvider {
    fun score(item: Any?): Int

    override fun matches(metadata: Any?): Int = score(metadata)
}
