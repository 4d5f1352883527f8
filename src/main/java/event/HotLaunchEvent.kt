package event

/** Posted when the app comes back to the foreground (a warm start). */
class HotLaunchEvent
