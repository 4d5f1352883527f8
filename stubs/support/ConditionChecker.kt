// Stand-in for the CAS mediation SDK: its utility object (ConditionChecker); cancel drops a queue's switches.
package support

import app.bridge.BridgeHolder

object ConditionChecker {
    /** The class of [name], null when it is not in the build. */
    fun findClass(name: String): Class<*>? = try { Class.forName(name) } catch (e: ClassNotFoundException) { null }

    fun cancel(queue: BridgeHolder) {
        queue.payload = null
    }
}
