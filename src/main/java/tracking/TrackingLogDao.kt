package tracking

import com.bumptech.glide.e_2
import com.pack.deeply.words.firebase.db.TrackingDatabase_Impl

/** The tracking_logs DAO over [database]. */
class TrackingLogDao(val database: TrackingDatabase_Impl) {
    /** Deletes the rows of [ids]. */
    fun deleteByIds(ids: List<Long>) = e_2.z(database, { connection ->
        SendLogHelper.update(connection, "DELETE FROM tracking_logs WHERE id IN (${SendLogHelper.marks(ids)})", ids)
    }, false, true)
}
