package event

/** A discount countdown started; [info] is its end time in ms. */
class DiscountEvent(val info: String)
