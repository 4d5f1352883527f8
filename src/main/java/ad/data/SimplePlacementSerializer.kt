/*
 * Converts SimplePlacement to and from a three-element structure whose indices, 0 to 2, must line
 * up across the descriptor, childSerializers, deserialize and serialize. Decoding collects the
 * elements into locals in any order, records each one in a bit mask, and builds the object only
 * when all three were seen.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package ad.data

import La.ClassSerialDescriptor
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.builtins.nullable

object SimplePlacementSerializer : GeneratedSerializer<SimplePlacement> {
    /**
     * Every element is added with false, so interval_sec must be present in the input even though
     * its value may be null.
     */
    override val descriptor: SerialDescriptor = ClassSerialDescriptor("com.pack.deeply.words.ad.data.SimplePlacement", this, 3).apply {
        addElement("enabled", false)
        addElement("interval_sec", false)
        addElement("unit_id", false)
    }
    override fun typeParametersSerializers(): Array<KSerializer<*>> = arrayOf()

    /**
     * interval_sec is wrapped by nullable because it is Int?, and the other two are not.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Boolean.serializer(),
        Int.serializer().nullable,
        String.serializer(),
    )

    /**
     * The mask bits are 1, 2 and 4 for elements 0, 1 and 2. The index -1 ends the loop, and any
     * other unlisted index throws through Ha.unknownFieldException.
     */
    override fun deserialize(decoder: Decoder): SimplePlacement {
        val serialDescriptor = descriptor
        val decoder_ = decoder.beginStructure(serialDescriptor)
        var flag = true
        var field1 = false
        var field2: Int? = null
        var field3: String? = null
        var mask = 0
        while (flag) {
            when (val idx = decoder_.decodeElementIndex(serialDescriptor)) {
                -1 -> flag = false
                0 -> {
                    field1 = decoder_.decodeBooleanElement(serialDescriptor, 0)
                    mask = mask or 1
                }
                1 -> {
                    // The nullable Int is read with decodeNullableSerializableElement and Int.serializer(), not with decodeIntElement as for a plain Int.
                    field2 = decoder_.decodeNullableSerializableElement(serialDescriptor, 1, Int.serializer(), field2)
                    // The bit is set even when the decoded value is null, so an explicit null
                    // counts as present.
                    mask = mask or 2
                }
                2 -> {
                    field3 = decoder_.decodeStringElement(serialDescriptor, 2)
                    mask = mask or 4
                }
                else -> throw Ha.unknownFieldException(idx)
            }
        }
        decoder_.endStructure(serialDescriptor)
        // All three fields are required
        if (7 != (mask and 7)) {
            // For example, input with only enabled and unit_id gives mask 1+4 = 5, so this throws
            // even though interval_sec is nullable.
            throwMissingFieldException(mask, 7, serialDescriptor)
        }
        // field3 is assigned whenever bit 4 is set, so the !! follows from the mask check.
        return SimplePlacement(field1, field2, field3!!)
    }

    override fun serialize(encoder: Encoder, value: SimplePlacement) {
        val serialDescriptor = descriptor
        val encoder_ = encoder.beginStructure(serialDescriptor)
        encoder_.encodeBooleanElement(serialDescriptor, 0, value.enabled)
        // A null interval_sec is passed to the encoder as null instead of the element being
        // skipped here.
        encoder_.encodeNullableSerializableElement(serialDescriptor, 1, Int.serializer(), value.interval_sec)
        encoder_.encodeStringElement(serialDescriptor, 2, value.unit_id)
        encoder_.endStructure(serialDescriptor)
    }
}
