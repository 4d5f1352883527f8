package webvtt

import cue.CueBuilder

/** A WebVTT cue's settings as read from its settings line, and its text. */
class CueSettingsBuilder {
    var text: CharSequence? = null
    var line = -1f
    var position = -1f
    var size = 1f
    var align = "center"

    fun toCueBuilder() = CueBuilder(line, position, size, align).also { it.text = text }
}

/** WebVTT cue settings and cue text. */
object WebvttText {
    /** Reads settings such as "line:10% position:20% size:50% align:start"; a percent becomes a fraction. */
    @JvmStatic
    fun parseSettings(settings: String, builder: CueSettingsBuilder) {
        for (token in settings.split(' ', '\t')) {
            val name = token.substringBefore(':', "")
            val value = token.substringAfter(':').substringBefore(',')
            val number = if (value.endsWith("%")) value.dropLast(1).toFloatOrNull()?.div(100f) else value.toFloatOrNull()
            when (name) {
                "line" -> builder.line = number ?: -1f
                "position" -> builder.position = number ?: -1f
                "size" -> builder.size = number ?: 1f
                "align" -> builder.align = value
            }
        }
    }

    /** The cue's text with its tags dropped and its character references decoded; no styles are applied. */
    @JvmStatic
    fun parseCueText(id: String?, markup: String, styles: List<Any>): CharSequence =
        markup.replace(Regex("<[^>]*>"), "").replace("&lt;", "<").replace("&gt;", ">")
            .replace("&nbsp;", " ").replace("&amp;", "&")
}
