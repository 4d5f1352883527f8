/*
 * Converts Sku to and from a five-element structure, using element indices 0 to 4 the same way
 * across the descriptor, childSerializers, deserialize and serialize. Each of the three list
 * elements gets its own lazily built serializer in slots 2 to 4, while free_trial_sku goes through
 * TrialSkuSerializer with null handling. Decoding gathers the elements in any order, sets one mask
 * bit per element, and fails unless all five were read.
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
import serialization.ListSerializerFactory

object SkuSerializer : GeneratedSerializer<Sku> {
    /**
     * Five addElement calls match the count of 5, and each passes false, in line with deserialize
     * demanding all five elements.
     */
    override val descriptor: SerialDescriptor = ClassSerialDescriptor("com.pack.deeply.words.ad.data.Sku", this, 5).apply {
        addElement("free_trial_enabled", false)
        addElement("free_trial_sku", false)
        addElement("products", false)
        addElement("open1", false)
        addElement("open2", false)
    }
    /**
     * Slots 0 and 1 stay null because those elements use Boolean.serializer() and
     * TrialSkuSerializer directly.
     */
    private val lazySerializers: Array<Lazy<*>?> = arrayOfNulls(5)
    init {
        // Each list slot gets its own factory argument. PUBLICATION mode may run a factory more
        // than once under concurrent first use, but it keeps one stored value.
        lazySerializers[2] = lazy(LazyThreadSafetyMode.PUBLICATION, ListSerializerFactory(17))
        lazySerializers[3] = lazy(LazyThreadSafetyMode.PUBLICATION, ListSerializerFactory(18))
        lazySerializers[4] = lazy(LazyThreadSafetyMode.PUBLICATION, ListSerializerFactory(19))
    }
    override fun typeParametersSerializers(): Array<KSerializer<*>> = arrayOf()

    /**
     * Entries follow element order; free_trial_sku is wrapped by nullable since TrialSku? may be
     * null.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Boolean.serializer(),
        TrialSkuSerializer.nullable,
        lazySerializers[2]!!.value as KSerializer<*>,
        lazySerializers[3]!!.value as KSerializer<*>,
        lazySerializers[4]!!.value as KSerializer<*>,
    )

    /**
     * The mask bits are 1, 2, 4, 8 and 16 for elements 0 to 4. For example, input missing open2
     * ends with mask 15, not 31, so throwMissingFieldException fires.
     */
    override fun deserialize(decoder: Decoder): Sku {
        val serialDescriptor = descriptor
        val decoder_ = decoder.beginStructure(serialDescriptor)
        val serializers = lazySerializers
        var idx: Int
        var flag = true
        var field1 = false
        var field2: TrialSku? = null
        var field3: List<*>? = null
        var field4: List<SkuOption>? = null
        var field5: List<SkuOption>? = null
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
                    // Bit 2 is set even for an explicit null, so free_trial_sku must appear in the
                    // input even though its value may be null.
                    field2 = decoder_.decodeNullableSerializableElement(serialDescriptor, 1, TrialSkuSerializer, field2)
                    mask = mask or 2
                }
                2 -> {
                    // The previous value is passed in so that a repeated key is decoded with the
                    // earlier list as the old value.
                    field3 = decoder_.decodeSerializableElement(serialDescriptor, 2, serializers[2]!!.value as KSerializer<List<*>>, field3)
                    mask = mask or 4
                }
                3 -> {
                    field4 = decoder_.decodeSerializableElement(serialDescriptor, 3, serializers[3]!!.value as KSerializer<List<SkuOption>>, field4)
                    mask = mask or 8
                }
                4 -> {
                    field5 = decoder_.decodeSerializableElement(serialDescriptor, 4, serializers[4]!!.value as KSerializer<List<SkuOption>>, field5)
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
        // field2 is not forced with !! because a null TrialSku is valid, while each list is
        // assigned whenever its bit is set.
        return Sku(field1, field2, field3!!, field4!!, field5!!)
    }

    override fun serialize(encoder: Encoder, value: Sku) {
        val serialDescriptor = descriptor
        val encoder_ = encoder.beginStructure(serialDescriptor)
        encoder_.encodeBooleanElement(serialDescriptor, 0, value.free_trial_enabled)
        encoder_.encodeNullableSerializableElement(serialDescriptor, 1, TrialSkuSerializer, value.free_trial_sku)
        // Fetching the serializers here instead of at the top does not change the output, because
        // elements are still written in index order 0 to 4.
        val serializers = lazySerializers
        encoder_.encodeSerializableElement(serialDescriptor, 2, serializers[2]!!.value as KSerializer<List<*>>, value.products)
        // open1 and open2 are cast to KSerializer<List<*>> here, though deserialize casts the same
        // slots to KSerializer<List<SkuOption>>.
        encoder_.encodeSerializableElement(serialDescriptor, 3, serializers[3]!!.value as KSerializer<List<*>>, value.open1)
        encoder_.encodeSerializableElement(serialDescriptor, 4, serializers[4]!!.value as KSerializer<List<*>>, value.open2)
        encoder_.endStructure(serialDescriptor)
    }
}
