package subtitle

import cue.TextCue
import util.ResultConsumer

/** Parses subtitle samples into timed cue groups. */
interface SubtitleTextParser {
    fun parse(bytes: ByteArray?, offset: Int, length: Int, options: ParseOptions, output: ResultConsumer)

    /** How new cues replace earlier ones (2: each group replaces all). */
    fun cueReplacementBehavior(): Int

    /** Parses a whole buffer into one subtitle. */
    fun parseToSubtitle(offset: Int, length: Int, buffer: ByteArray?): ParsedSubtitle
}

/** Which cues a parse hands on: by default all of them, from no start time. */
class ParseOptions(val startTimeUs: Long = -9223372036854775807L)

/** Cues shown together from [startTimeUs] for [durationUs] (-9223372036854775807 = unset). */
class TimedCues(val cues: List<TextCue>, val startTimeUs: Long, val durationUs: Long)

/** A whole parsed subtitle: it collects the cue groups a parser hands it, in order. */
class ParsedSubtitle : ResultConsumer {
    val groups = ArrayList<TimedCues>()

    override fun accept(cues: TimedCues) {
        groups.add(cues)
    }
}
