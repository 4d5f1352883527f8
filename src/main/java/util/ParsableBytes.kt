package util

/** Big-endian reads over [data] from [position] up to a limit. */
class ParsableBytes {
    var data = ByteArray(0)
        private set
    private var pos = 0
    private var limit = 0
    val position get() = pos

    fun reset(bytes: ByteArray?, limit: Int) {
        data = bytes ?: ByteArray(0)
        this.limit = limit
        pos = 0
    }

    fun setPosition(position: Int) {
        pos = position
    }

    fun bytesLeft() = limit - pos

    fun skipBytes(count: Int) {
        pos += count
    }

    fun readInt(): Int {
        var value = 0
        repeat(4) { value = (value shl 8) or (data[pos++].toInt() and 0xFF) }
        return value
    }
}
