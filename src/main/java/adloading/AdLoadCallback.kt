package adloading

/** Told when an ad load has filled. */
interface AdLoadCallback {
    fun onAdLoaded()
}
