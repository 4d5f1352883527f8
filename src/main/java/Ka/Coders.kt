package Ka

/** kotlinx.serialization's Decoder and Encoder under renamed names. */
typealias c_2 = kotlinx.serialization.encoding.Decoder
typealias d_2 = kotlinx.serialization.encoding.Encoder
