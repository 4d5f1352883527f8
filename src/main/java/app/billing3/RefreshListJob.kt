package app.billing3

/** Refreshes the server list of [ServerListFragment] and redraws it. */
internal class RefreshListJob(private val owner: ServerListFragment) {

    suspend fun run() {
        owner.refreshServers()
        // Redraws only after refreshServers returns, so the adapter shows the refreshed list.
        owner.vpnListAdapter.notifyDataSetChanged()
    }
}
