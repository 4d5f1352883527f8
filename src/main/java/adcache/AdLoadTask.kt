package adcache

/** One ad load under way: the cache it fills, the request it answers and the ad it loads. */
class AdLoadTask(val cache: Any, val request: Any, val ad: Any)
