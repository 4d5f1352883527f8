package event

/** Asks the home tab to connect now. */
class SoonConnectEvent
