package event

/** Posted when the home screen's state was refreshed. */
class RefreshEvent
