package android.support.v4.media.session

import com.pack.deeply.words.app.SoApplication
import java.io.Reader

/** Renamed kotlin.io helpers, and the app instance getter. */
object b_2 {
    @JvmStatic
    fun w(): SoApplication = SoApplication.instance!!

    /** Kotlin's Reader.readText. */
    @JvmStatic
    fun K(reader: Reader): String = reader.readText()
}
