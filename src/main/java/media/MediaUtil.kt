package media

/** Shared media constants (media3 Util). */
object MediaUtil {
    @JvmField
    val EMPTY_BYTES = ByteArray(0)
}
