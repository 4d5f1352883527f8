package event

/** Posted when the device's network changed. */
class NetworkChangeEvent
