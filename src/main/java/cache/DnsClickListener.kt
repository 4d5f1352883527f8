package cache

/** The second-level key of a two-level value cache. */
interface DnsClickListener
