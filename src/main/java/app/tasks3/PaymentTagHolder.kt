package app.tasks3

import app.AppContext

/** The built-in server list, used until the backend has sent one. */
object PaymentTagHolder {
    @JvmStatic
    fun defaultServers(): String =
        AppContext.app().assets.open("singbox/least_servers.json").bufferedReader().use { it.readText() }
}
