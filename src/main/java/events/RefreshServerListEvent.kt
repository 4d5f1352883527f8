package events

/** Posted when the stored server list changed, so the open lists rebuild. */
class RefreshServerListEvent
