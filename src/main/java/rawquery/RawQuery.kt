package rawquery

/**
 * SQL with its arguments kept by 1-based bind position: [argTypes] gives each position's type
 * (1 long, 2 double, 3 string, 4 blob, 5 null) and the matching array holds its value.
 */
class RawQuery(val sql: String, argCount: Int) {
    val argTypes = IntArray(argCount + 1)
    val longArgs = LongArray(argCount + 1)
    val doubleArgs = DoubleArray(argCount + 1)
    val stringArgs = arrayOfNulls<String>(argCount + 1)
    val blobArgs = arrayOfNulls<ByteArray>(argCount + 1)
}
