/*
 * Turns Rewarded into a five-element structure and back. The element index, 0 to 4, ties the
 * descriptor, childSerializers, deserialize and serialize together, so all four must change
 * together. The reward_options list uses a serializer that is built lazily in slot 4 and reused
 * afterwards. Decoding accepts elements in whatever order the decoder reports them, records each
 * one in a bit mask, and rejects input unless all five were seen.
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
import serialization.ListSerializerFactory

object RewardedSerializer : GeneratedSerializer<Rewarded> {
    /**
     * The element count of 5 must equal the number of addElement calls, and each element is added
     * with false, which matches deserialize requiring every field.
     */
    override val descriptor: SerialDescriptor = ClassSerialDescriptor("com.pack.deeply.words.ad.data.Rewarded", this, 5).apply {
        addElement("enabled", false)
        addElement("max_ads", false)
        addElement("reward_interval", false)
        addElement("unit_id", false)
        addElement("reward_options", false)
    }
    /**
     * The array is indexed by element number and only slot 4 is filled, so the other slots stay
     * null and must not be read with !!.
     */
    private val lazySerializers: Array<Lazy<*>?> = arrayOfNulls(5)
    init {
        // PUBLICATION lets concurrent first calls each run the factory, but all callers then see
        // the one value that was stored first.
        lazySerializers[4] = lazy(LazyThreadSafetyMode.PUBLICATION, ListSerializerFactory(16))
    }
    override fun typeParametersSerializers(): Array<KSerializer<*>> = arrayOf()

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Boolean.serializer(),
        Int.serializer(),
        Int.serializer(),
        String.serializer(),
        lazySerializers[4]!!.value as KSerializer<*>,
    )

    /**
     * Bit i of mask marks element i as read. For example, input without unit_id leaves mask at
     * 1+2+4+16 = 23, not 31, so throwMissingFieldException fires.
     */
    override fun deserialize(decoder: Decoder): Rewarded {
        val serialDescriptor = descriptor
        val decoder_ = decoder.beginStructure(serialDescriptor)
        val serializers = lazySerializers
        var idx: Int
        var flag = true
        var field1 = false
        var field2 = 0
        var field3 = 0
        var field4: String? = null
        var field5: List<*>? = null
        var mask = 0
        while (flag) {
            idx = decoder_.decodeElementIndex(serialDescriptor)
            when (idx) {
                -1 -> flag = false
                0 -> {
                    field1 = decoder_.decodeBooleanElement(serialDescriptor, 0)
                    mask = mask or 1
                }
                1 -> {
                    field2 = decoder_.decodeIntElement(serialDescriptor, 1)
                    mask = mask or 2
                }
                2 -> {
                    field3 = decoder_.decodeIntElement(serialDescriptor, 2)
                    mask = mask or 4
                }
                3 -> {
                    field4 = decoder_.decodeStringElement(serialDescriptor, 3)
                    mask = mask or 8
                }
                4 -> {
                    // Passing the prior field5 lets a repeated reward_options key be decoded with
                    // the earlier list as the old value.
                    field5 = decoder_.decodeSerializableElement(serialDescriptor, 4, serializers[4]!!.value as KSerializer<List<*>>, field5)
                    mask = mask or 16
                }
                else -> throw Ha.unknownFieldException(idx)
            }
        }
        decoder_.endStructure(serialDescriptor)
        // All five fields are required
        if (31 != (mask and 0x1f)) {
            throwMissingFieldException(mask, 31, serialDescriptor)
        }
        // The mask check ensures that field4 and field5 were assigned before these !! run.
        return Rewarded(field1, field2, field3, field4!!, field5!!)
    }

    override fun serialize(encoder: Encoder, value: Rewarded) {
        val serialDescriptor = descriptor
        val encoder_ = encoder.beginStructure(serialDescriptor)
        val serializers = lazySerializers
        encoder_.encodeBooleanElement(serialDescriptor, 0, value.enabled)
        encoder_.encodeIntElement(serialDescriptor, 1, value.max_ads)
        encoder_.encodeIntElement(serialDescriptor, 2, value.reward_interval)
        encoder_.encodeStringElement(serialDescriptor, 3, value.unit_id)
        // The raw reward_options list is written here, not the filtered rewardOptions, so entries
        // that are not RewardOption are encoded too.
        encoder_.encodeSerializableElement(serialDescriptor, 4, serializers[4]!!.value as KSerializer<List<*>>, value.reward_options)
        encoder_.endStructure(serialDescriptor)
    }
}
