package loadedads

/** An ad ready to show, as kept in an [adcache.AdCache]. */
interface LoadedAd
