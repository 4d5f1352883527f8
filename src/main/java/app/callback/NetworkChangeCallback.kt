package app.callback

/** Told of the option picked in a list and its position. */
typealias NetworkChangeCallback = (Any?, Int) -> Unit
