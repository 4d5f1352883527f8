package util

/** Big-endian reads over [data] from [position] up to a limit. */
class ParsableBytes {
    var data = ByteArray(0)
        private set
    private var pos = 0
    var limit = 0
        private set
    val position get() = pos

    fun reset(bytes: ByteArray?, limit: Int) {
        data = bytes ?: ByteArray(0)
        this.limit = limit
        pos = 0
    }

    /** Makes [limit] bytes readable from the start, keeping the array if it is big enough. */
    fun reset(limit: Int) = reset(if (data.size < limit) ByteArray(limit) else data, limit)

    fun setPosition(position: Int) {
        pos = position
    }

    fun bytesLeft() = limit - pos

    fun skipBytes(count: Int) {
        pos += count
    }

    fun skip(count: Int) = skipBytes(count)

    fun readUnsignedByte() = data[pos++].toInt() and 0xFF

    fun readUnsignedShort() = (readUnsignedByte() shl 8) or readUnsignedByte()

    fun readInt(): Int {
        var value = 0
        repeat(4) { value = (value shl 8) or (data[pos++].toInt() and 0xFF) }
        return value
    }
}
