package viewmodel

import androidx.compose.runtime.mutableLongStateOf

/** Time the tunnel has been up: elapsed ms, counted while connected. */
object ConnectionTimer {
    val elapsed = mutableLongStateOf(0L)

    fun duration(): Long = elapsed.longValue
}
