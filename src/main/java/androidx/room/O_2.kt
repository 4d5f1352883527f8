package androidx.room

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import androidx.core.content.ContextCompat

/** ContextCompat, and the ad SDK's log (t: is the level logged, f: log for a source), under one renamed name. */
object O_2 {
    @JvmStatic
    fun k(context: Context, id: Int): Drawable? = ContextCompat.getDrawable(context, id)

    @JvmStatic
    fun t(source: Any, level: Int): Boolean = Log.isLoggable("CAS", level)

    @JvmStatic
    fun f(source: Any, message: String, level: Int) {
        Log.println(level, "CAS", source.javaClass.simpleName + ": " + message)
    }

    /** Writes [body] as the request's content of [contentType]. */
    @JvmStatic
    fun R(connection: java.net.HttpURLConnection, body: String, contentType: String) {
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", contentType)
        connection.outputStream.use { it.write(body.toByteArray()) }
    }

    /** Sends the request and reads the answer; a status of 400 or more throws. */
    @JvmStatic
    fun K(connection: java.net.HttpURLConnection, source: Any): String {
        val code = connection.responseCode
        if (code >= 400) throw java.io.IOException("HTTP $code from ${connection.url}")
        return connection.inputStream.bufferedReader().use { it.readText() }
    }
}
