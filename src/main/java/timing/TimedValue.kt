package timing

import kotlin.time.Duration

/**
 * Pairs a value with a [Duration].
 *
 * @property value The held value.
 * @property duration The duration paired with [value].
 */
data class TimedValue<T>(
    val value: T,
    val duration: Duration,
)
