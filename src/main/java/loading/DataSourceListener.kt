package loading

import java.io.IOException
import loaderror.ErrorAction

/** A media load (ExoPlayer Loader.Loadable). */
interface LoadTask

/** The loader's answers (Loader.DONT_RETRY). */
object LoadRunner {
    @JvmField
    val NO_RETRY = ErrorAction(false)
}

/** Told how a load ended (Loader.Callback). */
interface DataSourceListener {
    fun onLoadCompleted(loadable: LoadTask, elapsedRealtimeMs: Long, loadDurationMs: Long)
    fun onLoadCanceled(loadable: LoadTask, elapsedRealtimeMs: Long, loadDurationMs: Long, released: Boolean)
    fun onLoadError(loadable: LoadTask, elapsedRealtimeMs: Long, loadDurationMs: Long, error: IOException, errorCount: Int): ErrorAction
}
