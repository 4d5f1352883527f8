package event

/** Asks the home screen to start a connect. */
class StartConnectEvent
