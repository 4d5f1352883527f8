package collect

import cue.TextCue
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

/** Encodes cues with their duration into one sample (media3 CueEncoder). */
object Combiner {
    /** Writes the cue count, each cue's text and placement, then [span]. */
    @JvmStatic
    fun combine(payload: List<TextCue>, span: Long): ByteArray {
        val bytes = ByteArrayOutputStream()
        DataOutputStream(bytes).use { out ->
            out.writeInt(payload.size)
            for (cue in payload) {
                out.writeUTF(cue.text.toString()); out.writeFloat(cue.line); out.writeFloat(cue.position)
                out.writeFloat(cue.size); out.writeUTF(cue.align)
            }
            out.writeLong(span)
        }
        return bytes.toByteArray()
    }
}
