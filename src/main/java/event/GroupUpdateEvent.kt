package event

/** The core changed a group's selected outbound. */
class GroupUpdateEvent(val source: String)
