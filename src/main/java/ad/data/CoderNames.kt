package ad.data

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

// kotlinx.serialization's decoder and encoder members under the renamed names the config serializers call.
internal fun Decoder.b(d: SerialDescriptor) = beginStructure(d)
internal fun CompositeDecoder.n(d: SerialDescriptor) = decodeElementIndex(d)
internal fun CompositeDecoder.h(d: SerialDescriptor, i: Int) = decodeBooleanElement(d, i)
internal fun CompositeDecoder.s(d: SerialDescriptor, i: Int) = decodeIntElement(d, i)
internal fun CompositeDecoder.B(d: SerialDescriptor, i: Int) = decodeStringElement(d, i)
internal fun <T> CompositeDecoder.p(d: SerialDescriptor, i: Int, s: DeserializationStrategy<T>, old: T?) =
    decodeSerializableElement(d, i, s, old)
internal fun <T : Any> CompositeDecoder.e(d: SerialDescriptor, i: Int, s: DeserializationStrategy<T?>, old: T?) =
    decodeNullableSerializableElement(d, i, s, old)
internal fun CompositeDecoder.c(d: SerialDescriptor) = endStructure(d)
internal fun Encoder.b(d: SerialDescriptor) = beginStructure(d)
internal fun CompositeEncoder.m(d: SerialDescriptor, i: Int, v: Boolean) = encodeBooleanElement(d, i, v)
internal fun CompositeEncoder.E(i: Int, v: Int, d: SerialDescriptor) = encodeIntElement(d, i, v)
internal fun CompositeEncoder.o(d: SerialDescriptor, i: Int, v: String) = encodeStringElement(d, i, v)
internal fun <T> CompositeEncoder.p(d: SerialDescriptor, i: Int, s: SerializationStrategy<T>, v: T) =
    encodeSerializableElement(d, i, s, v)
internal fun <T : Any> CompositeEncoder.C(d: SerialDescriptor, i: Int, s: SerializationStrategy<T>, v: T?) =
    encodeNullableSerializableElement(d, i, s, v)
internal fun CompositeEncoder.c(d: SerialDescriptor) = endStructure(d)
