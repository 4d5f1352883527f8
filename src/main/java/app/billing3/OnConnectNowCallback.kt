package app.billing3

/** The no-internet dialog's "connect now" after a successful server-list refresh. */
fun interface OnConnectNowCallback {
    fun onConnectNow()
}
