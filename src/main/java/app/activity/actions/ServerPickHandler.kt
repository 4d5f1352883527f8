package app.activity.actions

import app.premium.VpnServerAdapter
import com.pack.deeply.words.pages.bean.Server

class PollingResultHandler2(
    private val activity: VpnServerAdapter,
    private val position: Int
) : Function1<Server, Unit> {
    override fun invoke(server: Server) {
        // Does nothing when holderHelper is null; the chosen server goes in as a one-item list.
        activity.holderHelper?.invoke(activity.servers[position], listOf(server), false)
    }
}
