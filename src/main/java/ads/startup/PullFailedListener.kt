package ads.startup

import android.os.Bundle

/** Fills an analytics bundle with an error and the url it came from; kind picks the event. */
class PullFailedListener(private val err: String?, private val url: String?, private val kind: Int) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        when (kind) {
            // serverlist_pull_failed
            2 -> {
                bundle.putString("err", err)
                bundle.putString("url", url)
            }
        }
    }
}
