package callbacks

import app.AppContext

/** A list item picked by position; kind 10: the custom DNS transport, saved as "transport_switch". */
class ItemCallback(val kind: Int) : (Int) -> Unit {
    override fun invoke(position: Int) {
        when (kind) {
            10 -> AppContext.prefs().putValue("transport_switch", position)
        }
    }
}
