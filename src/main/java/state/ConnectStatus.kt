package state

import io.nekohasekai.sfa.bg.BoxService
import io.nekohasekai.sfa.constant.Status

/** The last connect error and the tunnel state as the home tab shows it. */
object ConnectStatus {
    var lastError = ""

    fun state(): ServerStateType = when (BoxService.status) {
        Status.Started -> ServerStateType.Started
        Status.Stopped -> ServerStateType.Stopped
        else -> ServerStateType.Starting
    }
}
