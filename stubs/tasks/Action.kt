// Stand-in for the CAS exchange renderer (renamed): the display's completion steps; kind 11 updates the
// page's MRAID properties ([second] is the updater).
package tasks

import com.velvovik.adapters.exchange.rendering.mraid.methods.f_2

class Action(val kind: Int, val first: Any, val second: Any) : Runnable {
    override fun run() {
        (second as f_2).a()
    }
}
