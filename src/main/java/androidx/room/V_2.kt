package androidx.room

/** Room's pooled query under a renamed name. */
typealias V_2 = RoomSQLiteQuery
