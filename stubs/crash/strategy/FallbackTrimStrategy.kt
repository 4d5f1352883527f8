// Stand-in for Crashlytics' MiddleOutStrategy (firebase-crashlytics, not served here).
package crash.strategy

import crash.StackTrimmer

/** Keeps the first and last frames of a trace longer than [maxSize], dropping the middle. */
class FallbackTrimStrategy(private val maxSize: Int = 1024) : StackTrimmer {
    override fun trim(elements: Array<StackTraceElement>): Array<StackTraceElement> {
        if (elements.size <= maxSize) return elements
        val back = maxSize / 2
        return elements.copyOfRange(0, maxSize - back) + elements.copyOfRange(elements.size - back, elements.size)
    }
}
