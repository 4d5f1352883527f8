package app.tasks3

import app.AppContext

/** The remote pay tag, and the built-in server list used until the backend has sent one. */
object PaymentTagHolder {
    /** The last remote "PH_Pay" value read. */
    @JvmStatic
    var tag: String = ""

    @JvmStatic
    fun defaultServers(): String =
        AppContext.app().assets.open("singbox/least_servers.json").bufferedReader().use { it.readText() }
}
