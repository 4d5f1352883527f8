/*
 * Exercises unsigned decimal parsing at each width's bounds: the test expects the top value of a
 * width to parse, and one past it, a minus sign or an empty string to give null.
 */
package app.text

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class UnsignedParseTest {
    @Test
    fun parsesUnsignedDecimalWithinRange() {
        assertEquals(4294967295u, "4294967295".b())
        assertEquals(7u, "+7".c())
        // This is one past 4294967295, so the test expects null rather than a wrapped value.
        assertNull("4294967296".c())
        assertNull("-1".c())
        assertNull("".c())
        assertEquals(18446744073709551615uL, "18446744073709551615".d())
        assertNull("18446744073709551616".e())
        assertEquals(255.toUByte(), "255".a())
        assertEquals(65535.toUShort(), "65535".f())
    }

    /**
     * Unlike the null-returning cases above, a byte value over 255 is expected to throw.
     */
    @Test(expected = NumberFormatException::class)
    fun byteAbove255IsANumberFormatError() {
        "256".a()
    }
}
