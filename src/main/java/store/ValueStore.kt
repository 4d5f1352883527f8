package store

/** Values kept by name. */
class ValueStore : HashMap<String, Any?>()
