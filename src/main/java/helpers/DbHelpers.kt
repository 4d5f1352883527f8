package helpers

import androidx.room.util.recursiveFetchHashMap
import androidx.work.Data

/** Room and WorkManager helpers the work-spec queries use. */
object DbHelpers {
    /** Runs [block] over chunks of at most 999 keys of [map] (Room's recursiveFetchHashMap). */
    @JvmStatic
    fun <V> forEachChunk(map: HashMap<String, V>, block: (HashMap<String, V>) -> Unit) =
        recursiveFetchHashMap(map, true, block)

    /** The work Data stored as [bytes]. */
    @JvmStatic
    fun dataFromBytes(bytes: ByteArray): Data = Data.fromByteArray(bytes)
}
