package adcache

/** The ads loaded so far, by ad unit id. */
class AdCache {
    val loaded = HashMap<String, Any>()
}
