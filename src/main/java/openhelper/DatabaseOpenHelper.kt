package openhelper

import android.content.Context
import android.database.sqlite.SQLiteOpenHelper
import androidx.sqlite.db.SupportSQLiteOpenHelper
import app.bridge.BridgeHolder

/** androidx.sqlite's SupportSQLiteOpenHelper: a database by name with its writable handle. */
typealias DatabaseOpenHelper = androidx.sqlite.db.SupportSQLiteOpenHelper

/**
 * The framework open helper of database [name] (androidx.sqlite's FrameworkSQLiteOpenHelper.OpenHelper); [dbRef] is
 * the empty database reference (BridgeHolder kind 15), for which the library's own (DBRefHolder(null)) is given.
 * Both classes are private to the library, so they are reached by name.
 */
fun DatabaseOpenHelper(
    context: Context,
    name: String?,
    dbRef: BridgeHolder,
    callback: SupportSQLiteOpenHelper.Callback,
    allowDataLoss: Boolean,
): SQLiteOpenHelper {
    val refClass = Class.forName("androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper\$DBRefHolder")
    val ref = refClass.declaredConstructors.single().apply { isAccessible = true }.newInstance(null)
    return Class.forName("androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper\$OpenHelper").getDeclaredConstructor(
        Context::class.java, String::class.java, refClass, SupportSQLiteOpenHelper.Callback::class.java, Boolean::class.javaPrimitiveType,
    ).apply { isAccessible = true }.newInstance(context, name, ref, callback, allowDataLoss) as SQLiteOpenHelper
}

/** What FrameworkSQLiteOpenHelper builds its open helper from; [writeAheadLoggingEnabled] is applied right after. */
class OpenHelperConfig(
    val context: Context,
    val name: String?,
    val callback: SupportSQLiteOpenHelper.Callback,
    val useNoBackupDirectory: Boolean = false,
    val allowDataLoss: Boolean = false,
) {
    var writeAheadLoggingEnabled = false
}
