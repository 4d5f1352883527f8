// Stand-in for Crashlytics' StackTraceTrimmingStrategy (firebase-crashlytics, not served here).
package crash

/** Shortens a crash's stack trace before it is stored. */
fun interface StackTrimmer {
    fun trim(elements: Array<StackTraceElement>): Array<StackTraceElement>
}
