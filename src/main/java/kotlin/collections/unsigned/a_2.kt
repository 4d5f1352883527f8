package kotlin.collections.unsigned

import subtitle.ParseOptions
import subtitle.ParsedSubtitle
import subtitle.SubtitleTextParser

/** Renamed subtitle helper: a parser's whole buffer turned into one subtitle (inline: the sandboxed test loader keeps kotlin.* outside). */
object a_2 {
    @JvmStatic
    inline fun a(parser: SubtitleTextParser, buffer: ByteArray?, length: Int): ParsedSubtitle {
        return ParsedSubtitle().also { parser.parse(buffer, 0, length, ParseOptions(), it) }
    }
}
