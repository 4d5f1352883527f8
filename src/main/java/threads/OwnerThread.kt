package threads

import android.os.Looper

/** The thread that owns the app's views: the main thread. */
object OwnerThread {
    val id: Long get() = Looper.getMainLooper().thread.id
}
