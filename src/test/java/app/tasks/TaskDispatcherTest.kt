/*
 * Checks each branch of a dispatcher that takes a target and an integer kind and runs the matching
 * step on invoke. The steps cover SQLite connections and statements, open-helper building, a code
 * check, runnables and callables, posted SDK steps, database DAO caching, the VPN service's
 * foreground notification, the FAQ contact button and the loading screen's finish request.
 */
package app.tasks

import android.content.Intent
import androidx.room.Room
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.driver.AndroidSQLiteDriver
import androidx.sqlite.execSQL
import com.chartboost.sdk.impl.nd
import com.google.firebase.analytics.FirebaseAnalytics
import com.inmobi.media.A0_2
import com.inmobi.media.Gd
import com.inmobi.media.Kc
import com.inmobi.media.L0_2
import com.inmobi.media.U2_2
import com.inmobi.media.X5_2
import com.inmobi.media.a2_2
import com.inmobi.media.bn
import com.inmobi.media.db
import com.inmobi.media.hd
import com.inmobi.media.la
import com.inmobi.media.y2_2
import com.pack.deeply.words.R
import com.pack.deeply.words.db.AppInfoDatabase
import com.pack.deeply.words.firebase.db.TrackingDatabase
import com.pack.deeply.words.pages.activity.FAQPageActivity
import com.pack.deeply.words.pages.activity.LoadingAdActivity
import dns.DnsClickListener
import io.nekohasekai.sfa.bg.BoxService
import io.nekohasekai.sfa.database.ProfileDatabase_Impl
import io.nekohasekai.sfa.database.preference.KeyValueDatabase_Impl
import java.io.File
import java.util.concurrent.Callable
import openhelper.OpenHelperConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import payinfo.PayInfoRowHolder
import statement.StatementSource

@RunWith(RobolectricTestRunner::class)
class TaskDispatcherTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * A new dispatcher is made for each call, so no state carries over between kinds.
     */
    private fun dispatch(target: Any?, kind: Int) = TaskDispatcher(target, kind).invoke()

    @Test
    fun sqlitePiecesOpenConnectionsCompileStatementsAndBuildTheOpenHelper() {
        // Kind 1 opens a database held only in memory; kind 2 the driver's file, whose rows outlive the connection.
        val memory = dispatch(AndroidSQLiteDriver(), 1) as androidx.sqlite.SQLiteConnection
        // The in-memory connection answers a constant query without any schema.
        memory.prepare("SELECT 7").use { assertTrue(it.step()); assertEquals(7L, it.getLong(0)) }
        memory.close()
        val file = DnsClickListener(AndroidSQLiteDriver(), File(app.filesDir, "k2.db").path)
        (dispatch(file, 2) as androidx.sqlite.SQLiteConnection).apply { execSQL("CREATE TABLE t (v INTEGER)"); execSQL("INSERT INTO t VALUES (5)") }.close()
        (dispatch(file, 2) as androidx.sqlite.SQLiteConnection).apply { prepare("SELECT v FROM t").use { assertTrue(it.step()); assertEquals(5L, it.getLong(0)) } }.close()

        // Kind 7 compiles the shared statement's SQL on its database.
        val rooms = Room.inMemoryDatabaseBuilder(app, AppInfoDatabase::class.java).allowMainThreadQueries().build()
        // The subclass supplies only the SQL; the shared statement is compiled from it against the
        // given database.
        val insert = object : StatementSource(rooms) {
            override fun sql() = "INSERT INTO appinfo (name, packageName, isSystemApp, isProxy) VALUES (?, ?, 0, 1)"
        }
        val stmt = dispatch(insert, 7) as androidx.sqlite.db.SupportSQLiteStatement
        stmt.bindString(1, "Mail"); stmt.bindString(2, "a.mail")
        stmt.executeInsert()
        stmt.close()
        // The row inserted through the dispatched statement is read back through the open helper.
        rooms.openHelper.readableDatabase.query("SELECT packageName FROM appinfo").use { assertTrue(it.moveToFirst()); assertEquals("a.mail", it.getString(0)) }
        rooms.close()

        // Kind 8: with no-backup asked the file goes under noBackupFilesDir, the callback makes the schema, WAL as set.
        var created = 0
        val callback = object : SupportSQLiteOpenHelper.Callback(1) {
            override fun onCreate(db: SupportSQLiteDatabase) { created++; db.execSQL("CREATE TABLE k (v TEXT)") }
            override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }
        val config = OpenHelperConfig(app, "nb.db", callback, useNoBackupDirectory = true).apply { writeAheadLoggingEnabled = true }
        val helper = dispatch(config, 8) as android.database.sqlite.SQLiteOpenHelper
        val db = helper.writableDatabase
        assertEquals(File(app.noBackupFilesDir, "nb.db").path, db.path)
        assertTrue(db.isWriteAheadLoggingEnabled)
        // The schema callback ran exactly once, when the database was first opened for writing.
        assertEquals(1, created)
        helper.close()
        // With no file name, the helper reports a null databaseName, which Android's
        // SQLiteOpenHelper uses for an in-memory database.
        assertNull((dispatch(OpenHelperConfig(app, null, callback), 8) as android.database.sqlite.SQLiteOpenHelper).databaseName)
    }

    @Test
    fun onlyCodesSixSevenAndElevenPass() {
        // Of codes -1 through 12, only 6, 7 and 11 give true. Every other code gives something
        // that is not equal to true.
        assertEquals(listOf(6, 7, 11), (-1..12).filter { dispatch(PayInfoRowHolder(it), 3) == true })
    }

    @Test
    fun runnablesRunAndCallablesGiveTheirValue() {
        var ran = false
        // Kind 5 runs the target as a Runnable.
        dispatch(Runnable { ran = true }, 5)
        assertTrue(ran)
        // Kind 6 calls the target as a Callable and returns its value.
        assertEquals("done", dispatch(Callable { "done" }, 6))
    }

    @Test
    fun sdkStepsRunWhatTheSdkPosted() {
        val ran = ArrayList<Int>()
        // Each SDK step is keyed by the kind that runs it. Kinds 16 and 18 are not in this map.
        val steps = mapOf(
            9 to A0_2 { ran += 9 }, 10 to Gd { ran += 10 }, 11 to Kc { ran += 11 }, 12 to L0_2 { ran += 12 },
            13 to X5_2 { ran += 13 }, 14 to a2_2 { ran += 14 }, 15 to bn { ran += 15 }, 17 to db { ran += 17 },
            19 to hd { ran += 19 }, 20 to U2_2 { ran += 20 }, 21 to la { ran += 21 }, 22 to y2_2 { ran += 22 },
        )
        steps.forEach { (kind, step) -> dispatch(step, kind) }
        // mapOf keeps insertion order, so the recorded list must match the keys in order, one
        // entry per dispatch.
        assertEquals(steps.keys.toList(), ran)
        // Kind 0 returns the step's value, here 3.
        assertEquals(3, dispatch(nd { 3 }, 0))
        // Kind 16 invokes a plain Kotlin function and returns its result.
        assertEquals("v", dispatch({ "v" }, 16))
    }

    @Test
    fun databasesBuildTheirDaosOnceThroughTheDispatcher() {
        val appInfo = Room.inMemoryDatabaseBuilder(app, AppInfoDatabase::class.java).build()
        // A freshly built DAO reports flags of 0.
        assertEquals(0, appInfo.appInfoDao().flags)
        assertSame(appInfo.appInfoDao(), appInfo.appInfoDao())
        val tracking = Room.inMemoryDatabaseBuilder(app, TrackingDatabase::class.java).build()
        // The DAO points back at the database that made it, and repeated dao() calls give the same
        // instance.
        assertSame(tracking, tracking.dao().database)
        assertSame(tracking.dao(), tracking.dao())
        val profiles = ProfileDatabase_Impl()
        assertSame(profiles, profiles.profileDao().database)
        val settings = KeyValueDatabase_Impl()
        assertSame(settings.keyValuePairDao(), settings.keyValuePairDao())
        appInfo.close(); tracking.close()
    }

    @Test
    fun theVpnServiceRunsInTheForegroundWithItsNotification() {
        // Creating and starting the service is enough to put it in the foreground.
        val service = Robolectric.buildService(BoxService::class.java, Intent(app, BoxService::class.java)).create().startCommand(0, 1).get()
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals(app.getString(R.string.app_name), shadowOf(notification).contentTitle)
        assertEquals("service", notification.channelId)
        // Stopping the service keeps its state from leaking into other tests.
        BoxService.stop()
    }

    @Test
    fun contactUsOnTheFaqLogsTheEventAndOpensTheContactForm() {
        val activity = Robolectric.buildActivity(FAQPageActivity::class.java).setup().get()
        activity.binding!!.btnContact.performClick()
        // The most recent contact_us event records that it came from the FAQ page.
        assertEquals("faq", FirebaseAnalytics.loggedEvents().last { it.first == "contact_us" }.second.getString("from"))
        val started = shadowOf(activity).nextStartedActivity
        // The contact form is opened with the title extra set to contact_us.
        assertEquals("com.pack.deeply.words.pages.activity.FeedBackActivity", started.component!!.className)
        assertEquals("contact_us", started.getStringExtra("title"))
    }

    @Test
    fun otherKindsAskTheLoadingScreenToFinishAndAnotherTargetThrows() {
        val loading = Robolectric.buildActivity(LoadingAdActivity::class.java).get()
        assertFalse(loading.finishRequested)
        // Kind 29 casts the target to the loading screen and sets its finish request.
        dispatch(loading, 29)
        assertTrue(loading.finishRequested)
        // Kind 30 also casts its target to the loading screen, so a String fails with
        // ClassCastException.
        assertThrows(ClassCastException::class.java) { dispatch("not a screen", 30) }
    }
}
