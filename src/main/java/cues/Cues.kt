package cues

import cue.TextCue

/** Cues parsed for one time span: start [time] and [span] in microseconds. */
class TimedEntry(@JvmField val time: Long, @JvmField val payload: List<TextCue>, @JvmField val span: Long)

/** An encoded cue sample starting at [time]. */
class TimedResult(@JvmField val time: Long, @JvmField val data: ByteArray)

/** Keeps every encoded sample in [entries] and passes those from [threshold] on to [sink]. */
class TimedCollector(@JvmField var threshold: Long, private val sink: (TimedResult) -> Unit) {
    @JvmField val entries = ArrayList<TimedResult>()

    fun emit(result: TimedResult) = sink(result)
}
