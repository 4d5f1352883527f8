package util

import subtitle.TimedCues

/** Takes each cue group a parser produces. */
fun interface ResultConsumer {
    fun accept(cues: TimedCues)
}
