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

    /**
     * The launch is active until its time has run out. Moving on to the next screen doesn't end it:
     * the config job that the launch started runs its fetch after that, too.
     */
    val isActive: Boolean get() = timeoutReason == null
}
