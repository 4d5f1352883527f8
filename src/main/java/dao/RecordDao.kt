package dao

import com.pack.deeply.words.room.AppDatabase_Impl

/** The DAO of the connectivity-report database, bound to [database]. */
class RecordDao(val database: AppDatabase_Impl)
