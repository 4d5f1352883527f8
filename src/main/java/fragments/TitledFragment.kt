package fragments

/** A server-list tab, whose "title" argument names its category. */
typealias TitledFragment = app.billing3.ServerListFragment
