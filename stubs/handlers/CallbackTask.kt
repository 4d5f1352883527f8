// Stand-in for the CAS exchange renderer: a posted step of the MRAID controller; kind 21 runs
// the display's callback once the page is ready.
package handlers

import expand.MraidController
import tasks.Action

class CallbackTask(val controller: MraidController, val callback: Action, val flag: Boolean, val kind: Int) : Runnable {
    override fun run() {
        callback.run()
    }
}
