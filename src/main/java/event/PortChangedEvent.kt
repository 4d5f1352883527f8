package event

/** Posted when the proxy port changes; the advanced tab queries the exit IP again. */
class PortChangedEvent
