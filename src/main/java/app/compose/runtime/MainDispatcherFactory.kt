package app.compose.runtime

import android.os.Looper

/**
 * Picks the Choreographer-backed context element when a main looper exists,
 * otherwise the fallback element.
 */
object MainDispatcherFactory : () -> Any {
    override fun invoke(): Any {
        // Without a main looper there is no Choreographer to obtain, so the fallback element is
        // returned.
        return if (Looper.getMainLooper() != null) {
            AndroidUiDispatcher
        } else {
            NoMainLooperFallback
        }
    }
}
