package adcache

/** One ad load under way: the cache it fills, the ad unit it loads and the ad object. */
class PendingLoad(val cache: Any, val unit: Any, val ad: Any)
