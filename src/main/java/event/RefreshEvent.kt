package event

/** Asks screens showing the server banner to refresh it. */
class RefreshEvent
