package app.background

import android.content.Context
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

/** Settings of the core log file filesDir/sing_box_log.txt that MainActivity appends to. */
object LogFileUtils {
    /** Whether core log lines are written to the file. */
    @Volatile
    var isEnabled = true

    /** Whether the next config build turns the core's log on; cleared by that build. */
    @Volatile
    var loggingEnabled = false

    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

    /** Guards the read and rewrite of the file. */
    val lock = Any()

    /** First line of the file. */
    const val header = "time    message"

    /** Deletes the log file. */
    fun clearLog(context: Context) {
        synchronized(lock) { File(context.applicationContext.filesDir, "sing_box_log.txt").delete() }
    }
}
