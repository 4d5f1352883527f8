package jsonencoding

import encoding.EncodingFailure
import java.io.Writer
import org.json.JSONObject

/** The encoders a JSON data encoder was built with (firebase-encoders-json JsonDataEncoderBuilder). */
class EncoderConfig(
    @JvmField val objectEncoders: Map<Class<*>, (Any, JsonStreamWriter) -> Unit>,
    @JvmField val valueEncoders: Map<Class<*>, (Any) -> String>,
    @JvmField val fallbackEncoder: ((Any, JsonStreamWriter) -> Unit)?,
    @JvmField val ignoreNulls: Boolean,
)

/** Writes values as JSON to a writer with the configured encoders (firebase-encoders-json JsonValueObjectEncoderContext). */
class JsonStreamWriter(
    @JvmField val writer: Writer,
    private val objectEncoders: Map<Class<*>, (Any, JsonStreamWriter) -> Unit>,
    private val valueEncoders: Map<Class<*>, (Any) -> String>,
    private val fallbackEncoder: ((Any, JsonStreamWriter) -> Unit)?,
    private val ignoreNulls: Boolean,
) {
    /** Writes one value: its object encoder, else its value encoder (a JSON string), else the fallback. */
    fun add(value: Any?): JsonStreamWriter {
        if (value == null) {
            if (!ignoreNulls) writer.write("null")
            return this
        }
        objectEncoders[value.javaClass]?.let { it(value, this); return this }
        valueEncoders[value.javaClass]?.let { writer.write(JSONObject.quote(it(value))); return this }
        fallbackEncoder?.let { it(value, this); return this }
        throw EncodingFailure("Couldn't find encoder for type " + value.javaClass.canonicalName)
    }

    fun finish() = writer.flush()
}
