/*
 * Wraps the app's private "app_kv" shared preferences in a KeyValueStore of typed getters and
 * setters, many of them aliases that forward to one another. Every AppContext accessor ends in
 * prefs(), which builds a fresh wrapper on each call and needs SoApplication.instance to be set
 * already.
 */
package app

import android.content.Context
import android.content.SharedPreferences
import com.pack.deeply.words.app.SoApplication
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/** The app's one key-value store, kept in shared preferences. */
class KeyValueStore(val sharedPreferences: SharedPreferences) {
    fun getBoolean(key: String, default: Boolean): Boolean = sharedPreferences.getBoolean(key, default)

    /**
     * The platform method is nullable, so the elvis returns default for a stored null and callers
     * always get a non-null string.
     */
    fun getString(key: String, default: String): String = sharedPreferences.getString(key, default) ?: default

    fun getLong(key: String, default: Long): Long = sharedPreferences.getLong(key, default)

    /**
     * apply updates the in-memory values at once and writes to disk in the background without
     * reporting failure; every put method below works this way.
     */
    fun putLong(key: String, value: Long) = sharedPreferences.edit().putLong(key, value).apply()

    fun putBoolean(key: String, value: Boolean) = sharedPreferences.edit().putBoolean(key, value).apply()

    fun putString(key: String, value: String) = sharedPreferences.edit().putString(key, value).apply()

    fun getInt(key: String, default: Int): Int = sharedPreferences.getInt(key, default)

    fun putValue(key: String, value: Int) = sharedPreferences.edit().putInt(key, value).apply()

    fun putValue(key: String, value: String) = putString(key, value)

    fun getValue(key: String, default: Int): Int = getInt(key, default)

    /**
     * The overload is picked by the default's type: get(k, 0) reads an Int, while get(k, 0L) reads
     * a Long.
     */
    fun get(key: String, default: Int): Int = getInt(key, default)

    fun get(key: String, default: Long): Long = getLong(key, default)

    fun put(key: String, value: Int) = putValue(key, value)

    fun putInt(key: String, value: Int) = putValue(key, value)

    fun a(key: String, default: Boolean): Boolean = getBoolean(key, default)

    fun b(key: String, default: Int): Int = getInt(key, default)

    fun c(key: String, default: Long): Long = getLong(key, default)

    fun d(key: String, default: String): String = getString(key, default)

    fun e(key: String, value: Boolean) = putBoolean(key, value)

    fun f(key: String, value: Int) = putValue(key, value)

    fun g(key: String, value: String) = putString(key, value)
}

/** Reaches the app's key-value store. */
object AppContext {
    /**
     * The !! throws NullPointerException if this is called before instance is set.
     */
    @JvmStatic
    fun app(): SoApplication = SoApplication.instance!!

    @JvmStatic
    val instance: KeyValueStore get() = prefs()

    @JvmStatic
    fun getKv(): KeyValueStore = prefs()

    @JvmStatic
    fun get(): KeyValueStore = prefs()

    @JvmStatic
    fun preferences(): KeyValueStore = prefs()

    @JvmStatic
    fun getPrefs(): KeyValueStore = prefs()

    /** The application context. */
    @JvmStatic
    fun context(): android.content.Context = app()

    @JvmStatic
    fun storage(): KeyValueStore = prefs()

    @JvmStatic
    fun getStorage(): KeyValueStore = prefs()

    /**
     * Android caches one SharedPreferences object per name, so every new wrapper sees the same
     * data.
     */
    @JvmStatic
    fun prefs(): KeyValueStore = KeyValueStore(app().getSharedPreferences("app_kv", Context.MODE_PRIVATE))

    /** Resumes the continuation unless it already resumed or was cancelled. */
    @JvmStatic
    fun <T> resume(continuation: CancellableContinuation<T>, value: T) {
        // Resuming a continuation twice throws IllegalStateException; the isActive check skips
        // callers that come late or were cancelled.
        if (continuation.isActive) continuation.resume(value)
    }
}
