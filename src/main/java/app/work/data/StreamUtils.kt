package app.work.data

import java.io.InputStream
import java.io.OutputStream

/** Stream helpers. */
object StreamUtils {
    /** Copies all of [input] to [output]; returns the byte count. */
    @JvmStatic
    fun copy(input: InputStream, output: OutputStream): Long = input.copyTo(output)
}
