package app.billing3

/** Which bottom bar the home tab shows: none, the discount countdown, the banner ad or an event bar. */
enum class AdStage { NONE, DISCOUNT, BANNER, HUB, FREE, HALLOWEEN }
