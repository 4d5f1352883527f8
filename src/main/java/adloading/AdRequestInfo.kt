package adloading

/** An ad request; [key] is the cache key its ad is kept under. */
class AdRequestInfo(val key: String)
