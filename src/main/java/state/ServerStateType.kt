package state

/** Connection state of the home tab's buttons. */
enum class ServerStateType { Starting, Started, Stopped }
