package cachedads

/** An ad kept in an [adcache.AdCache] for a later show. */
interface CachedAd
