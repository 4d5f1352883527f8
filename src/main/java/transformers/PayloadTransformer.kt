package transformers

/** Turns a payload into the bytes sent (datatransport Transformer). */
interface PayloadTransformer {
    fun apply(result: Any?): Any
}
