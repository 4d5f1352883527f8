package screens

/** State of one launch of the splash screen. */
class LaunchSession(
    val startTime: Long,
    val isColdStart: Boolean,
    val isFirstOpen: Boolean,
    val timeoutMs: Long,
    val launchType: Int,
    val adEnabled: Boolean,
) {
    var navigated = false
    var readyHandled = false
    var timeoutReason: String? = null

    /** The launch is active until it has moved on to the next screen. */
    val isActive: Boolean get() = !navigated && !readyHandled
}
