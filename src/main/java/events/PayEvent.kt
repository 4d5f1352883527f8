package events

/** Posted when the user's paid state changed. */
class PayEvent
