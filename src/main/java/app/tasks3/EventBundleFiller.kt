package app.tasks3

import android.os.Bundle

/** Fills an analytics bundle with one value; kind picks the event. */
class EventBundleFiller(private val value: String?, private val kind: Int) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        when (kind) {
            // serverlist_pull: where the server list came from
            4 -> bundle.putString("source", value)
        }
    }
}
