package handlers

import cues.TimedEntry

/** Takes the cues parsed for one time span. */
fun interface EntryHandler {
    fun handle(entry: TimedEntry?)
}
