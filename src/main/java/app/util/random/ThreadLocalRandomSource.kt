/*
 * Implements AbstractRandomSource by delegating every call to the calling thread's
 * ThreadLocalRandom, so instances share no generator state; both constructors pass 0 to super and
 * ignore variant.
 */
package app.util.random

import random.AbstractRandomSource
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

internal class ThreadLocalRandomSource : AbstractRandomSource {
    constructor() : super(0)

    constructor(variant: Int) : super(0)

    /**
     * from is inclusive and until exclusive; ThreadLocalRandom throws IllegalArgumentException
     * when from is not less than until.
     */
    override fun nextInt(from: Int, until: Int): Int {
        return ThreadLocalRandom.current().nextInt(from,until)
    }

    override fun nextLong(from: Long, until: Long): Long {
        return ThreadLocalRandom.current().nextLong(from,until)
    }

    override fun javaRandom(): Random {
        return ThreadLocalRandom.current()
    }
}
