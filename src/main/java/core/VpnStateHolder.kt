package core

import io.nekohasekai.sfa.bg.BoxService
import io.nekohasekai.sfa.constant.Status
import util.StateChangeListener

/** The screen listening to tunnel state, and whether the tunnel runs. */
object VpnStateHolder {
    var listener: StateChangeListener? = null

    fun isRunning(): Boolean = BoxService.status == Status.Started
}
