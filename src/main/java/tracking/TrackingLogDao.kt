package tracking

import androidx.room.util.performBlocking
import com.pack.deeply.words.firebase.db.TrackingDatabase_Impl

/** The tracking_logs DAO over [database]. */
class TrackingLogDao(val database: TrackingDatabase_Impl) {
    /** Deletes the rows of [ids]. */
    fun deleteByIds(ids: List<Long>) = performBlocking(database, false, true) { connection ->
        SendLogHelper.update(connection, "DELETE FROM tracking_logs WHERE id IN (${SendLogHelper.marks(ids)})", ids)
    }
}
