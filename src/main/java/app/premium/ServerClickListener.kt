package app.premium

import android.view.View
import com.pack.deeply.words.pages.bean.Server

/**
 * Picks a whole group: kind 0 from a single row (fastest or one-location group), kind 1 from the
 * select box of an expandable group. The group's servers go to the adapter's holderHelper.
 */
class ServerClickListener(
    private val selected: Boolean,
    private val adapter: VpnServerAdapter,
    private val server: Server,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.holderHelper?.invoke(server, adapter.serversByGroup[server].orEmpty(), selected)
    }
}
