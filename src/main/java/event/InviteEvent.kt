package event

/** An invite result: [code] "0" means the invite failed; [count] is the invited count. */
class InviteEvent(@JvmField val code: String, @JvmField val count: Int)
