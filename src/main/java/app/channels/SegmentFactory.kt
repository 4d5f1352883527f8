/*
 * A two-argument function reference named createSegment that builds the segment after a given one.
 * It takes an id and the previous ChannelSegment, and returns a new segment linked to it that
 * shares the same channel and starts with zero pointers. INSTANCE is the one shared reference.
 */
package app.channels

import kotlin.jvm.internal.FunctionReferenceImpl

class SegmentFactory(arity: Int, owner: Class<*>, name: String, signature: String, flags: Int) :
    FunctionReferenceImpl(arity, owner, name, signature, flags), Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val id = (p1 as Number).toLong()
        val prev = p2 as ChannelSegment
        return ChannelSegment(id, prev, prev.channel!!, 0)
    }

    companion object {
        @JvmField
        val INSTANCE = SegmentFactory(
            2, ChannelConstants::class.java, "createSegment",
            "createSegment(JLkotlinx/coroutines/channels/ChannelSegment;)Lkotlinx/coroutines/channels/ChannelSegment;",
            1
        )
    }
}
