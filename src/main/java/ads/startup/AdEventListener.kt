package ads.startup

/** Events of an ad flow: a failure, the ad shown, and the move on to the main screen. */
interface AdEventListener {
    fun onError(reason: String)
    fun markShown()
    fun navigateToMain()
}
