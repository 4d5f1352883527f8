package work

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement
import androidx.work.impl.WorkContinuationImpl
import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.Schedulers
import androidx.work.impl.model.WorkSpecDao_Impl

/** WorkManager's implementation under the name the reschedule path uses. */
typealias WorkManagerCore = WorkManagerImpl

/** WorkManager's scheduler hand-off (schedule eligible work on every scheduler). */
typealias ScheduleDispatcher = Schedulers

/** A work continuation under the name [workrun.WorkRunner] takes. */
typealias WorkTask = WorkContinuationImpl

/** The work-spec DAO's [database] and its reset-scheduled-state statement, as its generated code holds them. */
class WorkSpecStore(dao: WorkSpecDao_Impl) {
    val database = field(dao, "__db") as RoomDatabase
    val updateStatement = field(dao, "__preparedStmtOfResetScheduledState") as SharedSQLiteStatement

    private fun field(dao: WorkSpecDao_Impl, name: String): Any =
        WorkSpecDao_Impl::class.java.getDeclaredField(name).apply { isAccessible = true }.get(dao)!!
}

/** The work-spec store of this database (its workSpecDao). */
fun WorkDatabase.h() = WorkSpecStore(workSpecDao() as WorkSpecDao_Impl)
