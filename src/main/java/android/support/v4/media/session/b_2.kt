package android.support.v4.media.session

import java.io.Reader

/** Renamed kotlin.io helpers. */
object b_2 {
    /** Kotlin's Reader.readText. */
    @JvmStatic
    fun K(reader: Reader): String = reader.readText()
}
