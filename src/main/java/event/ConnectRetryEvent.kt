package event

/** Asks the home tab to connect again (a retry the user chose). */
class ConnectRetryEvent
