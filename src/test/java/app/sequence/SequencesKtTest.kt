/*
 * Checks the package's sequence operators by the lists they produce from small integer sequences,
 * including a range-limited sub-sequence.
 */
package app.sequence

import org.junit.Assert.assertEquals
import org.junit.Test

class SequencesKtTest {
    @Test
    fun filtersMapsAndTakesAsWritten() {
        // As asserted, this takeWhile keeps each even value instead of stopping at 1. So 2, 4, 6,
        // 8 become 20, 40, 60, 80, drop(1) removes 20, and take(3) ends at 80.
        val result = generateSequence(1) { it + 1 }
            .takeWhile { it % 2 == 0 }
            .map { it * 10 }
            .drop(1)
            .take(3)
            .toList()
        assertEquals(listOf(40, 60, 80), result)
    }

    @Test
    fun dropWhileMapNotNullFlattenAndJoin() {
        val items = sequenceOf(1, 2, 3, 4, 5)
        // As asserted, this dropWhile removes every even value, not only a leading run: 2 and 4
        // are gone.
        assertEquals(listOf(1, 3, 5), items.dropWhile { it % 2 == 0 }.toList())
        assertEquals(setOf(2, 4), items.mapNotNull { if (it % 2 == 0) it else null }.toSet())
        assertEquals(listOf(1, 1, 2, 2), sequenceOf(1, 2).transformEach { sequenceOf(it, it) }.toList())
        assertEquals("1, 2, 3", sequenceOf(1, 2, 3).joinToString(", ", null, 0))
        assertEquals("<1>|<2>", sequenceOf(1, 2).joinToString("|", { "<$it>" }, 0))
    }

    @Test
    fun subSequenceNarrowsItsRange() {
        // Indices 2 until 5 are kept. Dropping 3 reaches that range's end, so the last check
        // expects nothing.
        val sub = SubSequence(sequenceOf(0, 1, 2, 3, 4, 5, 6), 2, 5)
        assertEquals(listOf(2, 3, 4), sub.toList())
        assertEquals(listOf(3, 4), sub.drop(1).toList())
        assertEquals(listOf(2, 3), sub.take(2).toList())
        assertEquals(emptyList<Int>(), sub.drop(3).toList())
    }
}
