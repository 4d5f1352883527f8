package app.startup

import android.text.Spannable

/** Told of each emoji found while text is processed (emoji2 EmojiProcessor's process callback). */
interface EmojiMatchCallback {
    /** Handles the emoji at [start]..[end]; false stops the processing. */
    fun handleEmoji(charSequence: CharSequence, start: Int, end: Int, rasterizer: ApiClient): Boolean

    /** What the processing gives back. */
    fun result(): Any?
}

/** The spannable text emoji spans are set on (emoji2 UnprecomputeTextOnModificationSpannable). */
class EmojiSpannable(text: Spannable) : Spannable by text

/** An emoji drawn from the emoji font (emoji2 TypefaceEmojiSpan). */
typealias EmojiGlyphSpan = androidx.emoji2.text.TypefaceEmojiSpan

/** One emoji of the emoji font (emoji2 TypefaceEmojiRasterizer). */
typealias ApiClient = androidx.emoji2.text.TypefaceEmojiRasterizer
