package fragments

/** The home tab, under the name the action classes use. */
typealias HomeSwipeMode = app.billing3.HomeFragment
