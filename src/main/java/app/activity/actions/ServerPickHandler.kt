/*
 * Hands a picked server and the adapter row it came from to the adapter's holderHelper callback.
 */
package app.activity.actions

import app.premium.VpnServerAdapter
import com.pack.deeply.words.pages.bean.Server

class ServerPickHandler(
    private val adapter: VpnServerAdapter,
    private val position: Int
) : Function1<Server, Unit> {
    override fun invoke(server: Server) {
        // Does nothing while holderHelper is null; the picked server goes as a one-item list.
        adapter.holderHelper?.invoke(adapter.servers[position], listOf(server), false)
    }
}
