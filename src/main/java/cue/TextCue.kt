package cue

/** A subtitle cue: its text and placement (line, position and size; -1 means unset). */
data class TextCue(val text: CharSequence, val line: Float, val position: Float, val size: Float, val align: String)

/** Collects a cue's text beside its placement, then [build]s the cue. */
class CueBuilder(val line: Float, val position: Float, val size: Float, val align: String) {
    var text: CharSequence? = null

    fun build() = TextCue(text ?: "", line, position, size, align)
}
