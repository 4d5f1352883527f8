package androidx.room;

import androidx.sqlite.SQLiteConnection;

/** Lets an open delegate outside the database class start its invalidation tracker, as Room's generated delegates do from inside. */
public final class OpenDelegateAccess {
    private OpenDelegateAccess() {}

    public static void initInvalidationTracker(RoomDatabase database, SQLiteConnection connection) {
        database.internalInitInvalidationTracker(connection);
    }
}
