// Stand-in for the CAS exchange renderer: the display's completion steps; kind 11 updates the
// page's MRAID properties ([second] is the updater).
package tasks

import com.velvovik.adapters.exchange.rendering.mraid.methods.MraidPropertiesUpdater

class Action(val kind: Int, val first: Any, val second: Any) : Runnable {
    override fun run() {
        (second as MraidPropertiesUpdater).update()
    }
}
