package reader

import java.io.InputStream
import java.io.InputStreamReader
import java.nio.ByteBuffer
import java.nio.charset.Charset

/** Reusable byte arrays of 8 KiB. */
class BytePool {
    private val free = ArrayDeque<ByteArray>()

    @Synchronized
    fun acquire(): ByteArray = free.removeLastOrNull() ?: ByteArray(8192)

    @Synchronized
    fun release(array: ByteArray) = free.addLast(array)
}

object BufferPools {
    @JvmField
    val bytes = BytePool()
}

/** Reads text from [stream]; its byte buffer comes from [BufferPools.bytes]. */
class StreamReader(stream: InputStream, charset: Charset) : InputStreamReader(stream, charset) {
    val byteBuffer: ByteBuffer = ByteBuffer.wrap(BufferPools.bytes.acquire())
}
