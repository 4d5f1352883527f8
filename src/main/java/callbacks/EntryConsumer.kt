package callbacks

/** Takes one value (androidx.core Consumer). */
typealias EntryConsumer = androidx.core.util.Consumer<Any?>
