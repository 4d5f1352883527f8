@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package ad.data

import Ka.c_2
import Ka.d_2
import La.D_2
import La.K_2
import La.b0_2
import La.d0_2
import La.q0_2
import serialization.ListSerializerFactory

object RewardedSerializer : D_2<Rewarded> {
    override val descriptor: Ja.g_2 = d0_2("com.pack.deeply.words.ad.data.Rewarded", this, 5).apply {
        j("enabled", false)
        j("max_ads", false)
        j("reward_interval", false)
        j("unit_id", false)
        j("reward_options", false)
    }
    /**
     * Slot index equals element index; only slot 4 (reward_options) is filled, the others stay
     * null.
     */
    private val lazySerializers: Array<Lazy<*>?> = arrayOfNulls(5)
    init {
        // With PUBLICATION, concurrent first calls may each run the factory, but all callers see
        // one stored value.
        lazySerializers[4] = lazy(LazyThreadSafetyMode.PUBLICATION, ListSerializerFactory(16))
    }
    override fun typeParametersSerializers(): Array<Ha.b_2<*>> = b0_2.b

    override fun childSerializers(): Array<Ha.b_2<*>> = arrayOf(
        La.g_2.a,
        K_2.a,
        K_2.a,
        q0_2.a,
        lazySerializers[4]!!.value as Ha.b_2<*>,
    )

    override fun deserialize(decoder: c_2): Rewarded {
        val serialDescriptor = descriptor
        val decoder_ = decoder.b(serialDescriptor)
        val serializers = lazySerializers
        var idx: Int
        var flag = true
        var field1 = false
        var field2 = 0
        var field3 = 0
        var field4: String? = null
        var field5: List<*>? = null
        // Bit i marks element i as read; all five together give 1+2+4+8+16 = 31.
        var mask = 0
        while (flag) {
            idx = decoder_.n(serialDescriptor)
            // -1 ends reading; any index outside 0..4 throws.
            when (idx) {
                -1 -> flag = false
                0 -> {
                    field1 = decoder_.h(serialDescriptor, 0)
                    mask = mask or 1
                }
                1 -> {
                    field2 = decoder_.s(serialDescriptor, 1)
                    mask = mask or 2
                }
                2 -> {
                    field3 = decoder_.s(serialDescriptor, 2)
                    mask = mask or 4
                }
                3 -> {
                    field4 = decoder_.B(serialDescriptor, 3)
                    mask = mask or 8
                }
                4 -> {
                    field5 = decoder_.p(serialDescriptor, 4, serializers[4]!!.value as Ha.b_2<List<*>>, field5)
                    mask = mask or 16
                }
                else -> throw Ha.m_2(idx)
            }
        }
        decoder_.c(serialDescriptor)
        // All five fields are required
        if (31 != (mask and 0x1f)) {
            // Reached with, for example, mask 23 (1+2+4+16) when unit_id never appeared.
            b0_2.h(mask, 31, serialDescriptor)
        }
        // !! throws if unit_id or reward_options was never decoded and the call above returned.
        return Rewarded(field1, field2, field3, field4!!, field5!!)
    }

    override fun serialize(encoder: d_2, value: Rewarded) {
        val serialDescriptor = descriptor
        val encoder_ = encoder.b(serialDescriptor)
        val serializers = lazySerializers
        // Elements are written in index order 0..4, matching the descriptor.
        encoder_.m(serialDescriptor, 0, value.enabled)
        encoder_.E(1, value.max_ads, serialDescriptor)
        encoder_.E(2, value.reward_interval, serialDescriptor)
        encoder_.o(serialDescriptor, 3, value.unit_id)
        encoder_.p(serialDescriptor, 4, serializers[4]!!.value as Ha.b_2<List<*>>, value.reward_options)
        encoder_.c(serialDescriptor)
    }
}
