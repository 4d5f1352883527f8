package readers

/** Rewinds its data and hands it out again (Glide DataRewinder.rewindAndGet). */
interface ReaderHelper {
    fun c(): Any
}
