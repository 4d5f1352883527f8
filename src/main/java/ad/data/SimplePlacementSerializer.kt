@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package ad.data

import Ka.c_2
import Ka.d_2
import La.D_2
import La.K_2
import La.b0_2
import La.d0_2
import La.q0_2
import kotlinx.serialization.builtins.nullable

object SimplePlacementSerializer : D_2<SimplePlacement> {
    override val descriptor: Ja.g_2 = d0_2("com.pack.deeply.words.ad.data.SimplePlacement", this, 3).apply {
        j("enabled", false)
        j("interval_sec", false)
        j("unit_id", false)
    }
    override fun typeParametersSerializers(): Array<Ha.b_2<*>> = b0_2.b

    /**
     * interval_sec is wrapped by nullable because it is Int?, and the other two are not.
     */
    override fun childSerializers(): Array<Ha.b_2<*>> = arrayOf(
        La.g_2.a,
        K_2.a.nullable,
        q0_2.a,
    )

    override fun deserialize(decoder: c_2): SimplePlacement {
        val serialDescriptor = descriptor
        val decoder_ = decoder.b(serialDescriptor)
        var flag = true
        var field1 = false
        var field2: Int? = null
        var field3: String? = null
        var mask = 0
        while (flag) {
            when (val idx = decoder_.n(serialDescriptor)) {
                -1 -> flag = false
                0 -> {
                    field1 = decoder_.h(serialDescriptor, 0)
                    mask = mask or 1
                }
                1 -> {
                    // The nullable Int is read with e and K_2.a, not with s as for a plain Int.
                    field2 = decoder_.e(serialDescriptor, 1, K_2.a, field2)
                    mask = mask or 2
                }
                2 -> {
                    field3 = decoder_.B(serialDescriptor, 2)
                    mask = mask or 4
                }
                else -> throw Ha.m_2(idx)
            }
        }
        decoder_.c(serialDescriptor)
        // All three fields are required
        if (7 != (mask and 7)) {
            // interval_sec is still required: an absent key leaves mask 5 (1+4), even though null
            // is allowed.
            b0_2.h(mask, 7, serialDescriptor)
        }
        // field2 may pass through as null; only field3 needs !!.
        return SimplePlacement(field1, field2, field3!!)
    }

    override fun serialize(encoder: d_2, value: SimplePlacement) {
        val serialDescriptor = descriptor
        val encoder_ = encoder.b(serialDescriptor)
        encoder_.m(serialDescriptor, 0, value.enabled)
        encoder_.C(serialDescriptor, 1, K_2.a, value.interval_sec)
        encoder_.o(serialDescriptor, 2, value.unit_id)
        encoder_.c(serialDescriptor)
    }
}
