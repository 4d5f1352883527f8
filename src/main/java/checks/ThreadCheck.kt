package checks

/** The thread rule a holder was created with; ANY allows every thread. */
enum class ThreadCheck { ANY }

object ThreadChecks {
    @JvmField
    val initial = ThreadCheck.ANY
}
