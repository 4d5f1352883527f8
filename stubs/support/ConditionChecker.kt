// Stand-in for the CAS mediation SDK: its utility object (ConditionChecker); cancel drops a queue's switches.
package support

import app.bridge.BridgeHolder

object ConditionChecker {
    fun cancel(queue: BridgeHolder) {
        queue.payload = null
    }
}
