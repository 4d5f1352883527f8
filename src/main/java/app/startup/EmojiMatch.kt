package app.startup

import android.text.Spannable
import androidx.emoji2.text.TypefaceEmojiRasterizer

/** Told of each emoji found while text is processed (emoji2 EmojiProcessor's process callback). */
interface EmojiMatchCallback {
    /** Handles the emoji at [start]..[end]; false stops the processing. */
    fun handleEmoji(charSequence: CharSequence, start: Int, end: Int, rasterizer: TypefaceEmojiRasterizer): Boolean

    /** What the processing gives back. */
    fun result(): Any?
}

/** The spannable text emoji spans are set on (emoji2 UnprecomputeTextOnModificationSpannable). */
class EmojiSpannable(text: Spannable) : Spannable by text
