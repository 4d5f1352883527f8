package event

/** Posted when the smart-hop mode changes; the advanced tab re-reads its label. */
class DiscountEvent2
