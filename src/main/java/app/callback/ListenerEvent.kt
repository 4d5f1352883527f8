package app.callback

/** A listener of ListenerAdapter's listener-set events. */
interface ListenerEvent
