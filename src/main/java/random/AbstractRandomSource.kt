/*
 * Serves kotlin.random.Random draws from the java.util.Random its subclass supplies.
 */
package random

import java.util.Random

/** A kotlin.random.Random drawing its bits from the [javaRandom] of the subclass. */
abstract class AbstractRandomSource(@Suppress("UNUSED_PARAMETER") variant: Int) : kotlin.random.Random() {
    abstract fun javaRandom(): Random

    /**
     * Keeps the top bitCount bits of one draw, e.g. 5 keeps bits 27 to 31; for 0, ushr(32) shifts
     * nothing, so the mask (-bitCount shr 31, here 0) makes the result 0.
     */
    override fun nextBits(bitCount: Int): Int = javaRandom().nextInt().ushr(32 - bitCount) and (-bitCount).shr(31)
    override fun nextInt(): Int = javaRandom().nextInt()
    override fun nextInt(until: Int): Int = javaRandom().nextInt(until)
    override fun nextLong(): Long = javaRandom().nextLong()
    override fun nextBoolean(): Boolean = javaRandom().nextBoolean()
    override fun nextDouble(): Double = javaRandom().nextDouble()
}
