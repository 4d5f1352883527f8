package app.db

/** One purchase for the analytics bundles: product, where it was bought from, price and pay method. */
data class TrackingSink(val skuId: String?, val sourcePage: String?, val source: String?, val value: Int, val payMethod: Int)
