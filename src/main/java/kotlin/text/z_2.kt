/*
 * Parses decimal strings into unsigned integers: c and e return a UInt or ULong, or null for empty
 * input, any sign but a leading plus, a non-digit, or overflow. a, b, d and f pass a null result
 * to numberFormatError, and a and f first narrow c's result.
 */
@file:JvmName("z_2")

package kotlin.text

/**
 * Values above 255, such as "256", become null here and go to numberFormatError rather than being
 * truncated.
 */
public fun String.a(): UByte = c()?.let { if (it > UByte.MAX_VALUE) null else it.toUByte() } ?: numberFormatError(this)

public fun String.b(): UInt = c() ?: numberFormatError(this)

public fun String.c(): UInt? {
    checkRadix(10)
    val length = this.length
    if (length == 0) return null

    val start: Int
    val firstChar = this[0]
    if (firstChar < '0') { // Only a leading '+' is accepted
        if (length == 1 || firstChar != '+') return null
        start = 1
    } else {
        start = 0
    }

    // UInt.MAX_VALUE / 36: no overflow when multiplying by any radix
    val limitForMaxRadix = 119304647u
    // Starts at the looser bound; the first time result exceeds it, the bound tightens to
    // UInt.MAX_VALUE / 10, and exceeding that too means the next multiply would overflow.
    var limitBeforeMul = limitForMaxRadix
    val uradix = 10u
    var result = 0u

    for (i in start until length) {
        val digit = Character.digit(this[i].code, 10)
        if (digit < 0) return null
        if (result > limitBeforeMul) {
            if (limitBeforeMul == limitForMaxRadix) {
                limitBeforeMul = UInt.MAX_VALUE / uradix
                if (result > limitBeforeMul) return null
            } else {
                return null
            }
        }

        result *= uradix
        val beforeAdding = result
        result += digit.toUInt()
        // For "4294967296", result is 429496729 before the last digit and passes the tightened
        // bound. It becomes 4294967290, and adding 6 wraps to 0, below beforeAdding, so null is
        // returned.
        if (result < beforeAdding) return null
    }

    return result
}

public fun String.d(): ULong = e() ?: numberFormatError(this)

public fun String.e(): ULong? {
    checkRadix(10)
    val length = this.length
    if (length == 0) return null

    val start: Int
    val firstChar = this[0]
    if (firstChar < '0') { // Only a leading '+' is accepted
        if (length == 1 || firstChar != '+') return null
        start = 1
    } else {
        start = 0
    }

    // ULong.MAX_VALUE / 36: no overflow when multiplying by any radix
    val limitForMaxRadix = 512409557603043100uL
    var limitBeforeMul = limitForMaxRadix
    val uradix = 10uL
    var result = 0uL

    for (i in start until length) {
        val digit = Character.digit(this[i].code, 10)
        if (digit < 0) return null
        if (result > limitBeforeMul) {
            if (limitBeforeMul == limitForMaxRadix) {
                limitBeforeMul = ULong.MAX_VALUE / uradix
                if (result > limitBeforeMul) return null
            } else {
                return null
            }
        }

        result *= uradix
        val beforeAdding = result
        result += digit.toUInt()
        if (result < beforeAdding) return null
    }

    return result
}

public fun String.f(): UShort = c()?.let { if (it > UShort.MAX_VALUE) null else it.toUShort() } ?: numberFormatError(this)
