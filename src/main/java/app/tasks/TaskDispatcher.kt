/*
 * Maps an integer kind to one action on an untyped target. Each branch casts target to the type
 * that action needs and returns the action's result, or Unit where the action is only a side
 * effect. Because the class is itself a no-argument function, an instance fits wherever a () ->
 * Any? is expected. A target of the wrong type fails with ClassCastException only when invoked.
 * Kind 8 uses the companion's createHelper to build an SQLiteOpenHelper from an OpenHelperConfig.
 */
package app.tasks

import android.database.sqlite.SQLiteOpenHelper
import appinfo.AppInfoDao
import app.bridge.BridgeHolder
import contact.ContactLauncher
import dns.DnsClickListener
import androidx.sqlite.SQLiteDriver as DatabaseDriver
import app.tasks3.AnalyticsHub as EventBuilder
import androidx.room.RoomDatabase as L_2
import com.chartboost.sdk.impl.nd
import com.inmobi.media.A0_2
import com.inmobi.media.Gd
import com.inmobi.media.Kc
import com.inmobi.media.L0_2
import com.inmobi.media.U2_2
import com.inmobi.media.X5_2
import com.inmobi.media.a2_2
import com.inmobi.media.bn
import com.inmobi.media.d_2
import com.inmobi.media.db
import com.inmobi.media.gi
import com.inmobi.media.hd
import com.inmobi.media.k3_2
import com.inmobi.media.la
import com.inmobi.media.y2_2
import com.pack.deeply.words.base.BaseActivity
import com.pack.deeply.words.db.AppInfoDatabase_Impl
import com.pack.deeply.words.firebase.db.TrackingDatabase_Impl
import com.pack.deeply.words.pages.activity.FAQPageActivity
import com.pack.deeply.words.pages.activity.LoadingAdActivity
import io.nekohasekai.sfa.bg.ServiceNotification
import io.nekohasekai.sfa.database.DatabaseAction
import io.nekohasekai.sfa.database.ProfileDatabase_Impl
import io.nekohasekai.sfa.database.preference.KeyValueDatabase_Impl
import openhelper.DatabaseOpenHelper
import openhelper.OpenHelperConfig
import payinfo.PayInfoRowHolder
import statement.StatementSource
import tracking.TrackingLogDao
import java.io.File
import java.util.concurrent.Callable

/**
 * Runs one of several small tasks, selected by [kind], on [target].
 */
class TaskDispatcher(
    val target: Any?,
    val kind: Int,
) : () -> Any? {

    /**
     * Each kind from 0 to 28 has its own branch; any other value, negative ones included, falls to
     * else, which expects a LoadingAdActivity.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> (target as nd).b()
        // ":memory:" is SQLite's name for an unnamed database kept in memory, so nothing is
        // written to disk.
        1 -> (target as DatabaseDriver).open(":memory:")
        2 -> {
            val v = target as DnsClickListener
            v.driver.open(v.path)
        }
        3 -> {
            val code = (target as PayInfoRowHolder).code
            // Yields a Boolean: code 7 gives true, code 8 gives false.
            code == 6 || code == 7 || code == 11
        }
        4 -> {
            val activity = target as BaseActivity<*>
            activity.finish()
            System.exit(0)
            // exit halts the process instead of returning, so this throw runs only if it does
            // return, and it gives the branch the type Nothing.
            throw RuntimeException("System.exit returned normally, while it was supposed to halt JVM.")
        }
        5 -> (target as Runnable).run()
        6 -> {
            @Suppress("UNCHECKED_CAST")
            (target as Callable<Any?>).call()
        }
        7 -> {
            val holder = target as StatementSource
            // The SQL text is fetched from the holder first, then compiled on its connection
            // viewed as a RoomDatabase; the compiled statement is the result.
            val sql = holder.sql()
            (holder.connection as L_2)
                .compileStatement(sql)
        }
        8 -> createHelper(holder = target as OpenHelperConfig)
        9 -> A0_2.b(target as A0_2)
        10 -> Gd.a(target as Gd)
        11 -> Kc.a(target as Kc)
        12 -> L0_2.a(target as L0_2)
        13 -> X5_2.a(target as X5_2)
        14 -> a2_2.e(target as a2_2)
        15 -> bn.a(target as bn)
        16 -> {
            @Suppress("UNCHECKED_CAST")
            d_2.b(target as () -> Any?)
        }
        17 -> db.a(target as db)
        18 -> gi.l(target as String)
        19 -> hd.a(target as hd)
        20 -> k3_2.b(target as U2_2)
        21 -> la.d(target as la)
        22 -> y2_2.a(target as y2_2)
        23 -> {
            target as AppInfoDatabase_Impl
            // The cast only checks the target's type and throws if it is wrong; the DAO is built
            // from the constant 0, not from the target.
            AppInfoDao(0)
        }
        24 -> ServiceNotification.createNotification(target as ServiceNotification)
        25 -> ProfileDatabase_Impl.createProfileDao(target as ProfileDatabase_Impl)
        26 -> KeyValueDatabase_Impl.createKeyValueDao(target as KeyValueDatabase_Impl)
        27 -> TrackingLogDao(target as TrackingDatabase_Impl)
        28 -> {
            val event = EventBuilder()
            event.put("contact_us", DatabaseAction(14))
            // The contact_us event is submitted before the contact screen opens, and the branch
            // returns Unit rather than the launcher's result.
            EventBuilder.submit(event)
            ContactLauncher.open(target as FAQPageActivity)
            Unit
        }
        else -> {
            (target as LoadingAdActivity).finishRequested = true
            Unit
        }
    }

    private companion object {
        // Places the database in the no-backup directory when the config asks for it.
        fun createHelper(holder: OpenHelperConfig): SQLiteOpenHelper {
            val name = holder.name
            // The absolute path under noBackupFilesDir is used only when a name is set and the
            // config asks for that directory; otherwise the name is passed as given, null
            // included.
            val helper: SQLiteOpenHelper = if (name != null && holder.useNoBackupDirectory) {
                val dbFile = File(holder.context.noBackupFilesDir, name)
                DatabaseOpenHelper(holder.context, dbFile.absolutePath, BridgeHolder(15), holder.callback, holder.allowDataLoss)
            } else {
                DatabaseOpenHelper(holder.context, holder.name, BridgeHolder(15), holder.callback, holder.allowDataLoss)
            }
            // Write-ahead logging follows the config and is set before the helper is returned.
            helper.setWriteAheadLoggingEnabled(holder.writeAheadLoggingEnabled)
            return helper
        }
    }
}
