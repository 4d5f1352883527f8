/*
 * Exercises each numbered kind of DeferredAction by building it over the object that kind expects,
 * such as an activity, a WorkContinuationImpl, a WorkManagerImpl, a dialog or a fragment, then
 * invoking it and checking the visible effect under Robolectric. A fresh loopback BackendServer
 * starts before every test and stops after it, so no test shares a backend with another.
 * Work-database calls go through inBackground, which runs them on a plain thread and rethrows any
 * failure on the test thread. Some tests reach the behaviour through the UI or through the intent
 * that triggers it, rather than by calling DeferredAction directly.
 */
package app.activity.actions

import android.app.job.JobInfo
import com.pack.deeply.words.premium.loopbackBackend
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import androidx.room.Room
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.impl.WorkContinuationImpl
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.background.systemjob.SystemJobService
import app.AppContext
import app.billing3.ServerListFragment
import app.dialog.ActionDialog
import app.dialog.LoadingDialog
import app.pages.ServerState
import backend.BackendServer
import com.google.firebase.analytics.FirebaseAnalytics
import com.pack.deeply.words.R
import databinding.HomeBinding
import com.pack.deeply.words.firebase.worker.SendLogWorker
import com.pack.deeply.words.pages.activity.MainActivity
import com.pack.deeply.words.pages.activity.PaidPopupSecondActivity
import com.pack.deeply.words.pages.activity.PremiumPaidPopupActivity
import com.pack.deeply.words.pages.activity.PushNotifyActivity
import com.pack.deeply.words.pages.activity.SendEmailCodeActivity
import com.pack.deeply.words.pages.bean.Server
import com.pack.deeply.words.room.AppDatabase
import fragments.ProgressFragment
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** DeferredAction's kinds, reached from the places that build them or called as they would be. */
@RunWith(RobolectricTestRunner::class)
class DeferredActionTest {
    private lateinit var backend: BackendServer
    /**
     * Read on each access rather than stored, so it always returns the application of the running
     * test.
     */
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        backend = loopbackBackend()
    }

    @After
    fun stop() = backend.stop()

    /** WorkManager's database refuses the main thread, as in the library its task executor runs these. */
    private fun inBackground(block: () -> Unit) {
        var failure: Throwable? = null
        // join() blocks until the block ends, which keeps the call synchronous and makes the write
        // to failure visible to this thread.
        Thread { try { block() } catch (t: Throwable) { failure = t } }.apply { start(); join() }
        // Rethrowing on the test thread lets an assertion inside block fail the test; an exception
        // left on the worker would only end that thread.
        failure?.let { throw it }
    }

    @Test
    fun notificationConnectFastReEvaluatesTheHomeTab() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Idling the main looper lets the activity's posted startup work finish before the server
        // and the new intent are set.
        shadowOf(Looper.getMainLooper()).idle()
        // A server is already chosen, yet the connectFast notification must still leave the home
        // tab showing the fastest-location title.
        ServerState.currentServer = Server(country = "x", code = "de")
        // newIntent hands the extras to the running activity instead of building a second one.
        controller.newIntent(Intent().putExtra("from_notification", true).putExtra("extra_call_method", "connectFast"))
        val home = controller.get().homeFragment!!.binding as HomeBinding
        assertEquals(context.getString(R.string.fastest_location), home.homeCountryName.text.toString())
    }

    @Test
    fun paidPopupsBuildAnUnshownLoadingDialogOverThemselves() {
        val second = Robolectric.buildActivity(PaidPopupSecondActivity::class.java).get()
        val first = Robolectric.buildActivity(PremiumPaidPopupActivity::class.java).get()
        // Kinds 1 and 2 return the dialog; the cast fails with ClassCastException if either
        // returns anything else.
        val a = DeferredAction(second, 1)() as LoadingDialog
        val b = DeferredAction(first, 2)() as LoadingDialog
        // The dialog's context is a wrapper whose base is the popup itself, so each dialog belongs
        // to the activity it was built over.
        assertSame(second, (a.context as ContextWrapper).baseContext)
        assertSame(first, (b.context as ContextWrapper).baseContext)
        // Built but not shown: neither dialog is showing after the call.
        assertFalse(a.isShowing || b.isShowing)
    }

    @Test
    fun pushNotifyBackArrowProceedsOutOfThePage() {
        val page = Robolectric.buildActivity(PushNotifyActivity::class.java).setup().get()
        page.binding!!.back.performClick()
        // isFinishing turns true once finish() has been called, so the click must have closed the
        // page.
        assertTrue(page.isFinishing)
    }

    @Test
    fun loginSuccessLogsOpensMainAndToasts() {
        val page = Robolectric.buildActivity(SendEmailCodeActivity::class.java).setup().get()
        // Kind 4 runs on a page that is fully set up, because it starts an activity and shows a
        // toast from it.
        DeferredAction(page, 4)()
        // nextStartedActivity pops the first intent the page started, which must target
        // MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        assertEquals("Success", ShadowToast.getTextOfLatestToast())
        // loggedEvents() holds pairs of event name and bundle; only the name is checked here.
        assertTrue(FirebaseAnalytics.loggedEvents().any { it.first == "log_success" })
    }

    @Test
    fun workContinuationIsEnqueuedIntoTheWorkDatabase() {
        val manager = WorkManager.getInstance(context) as WorkManagerImpl
        // The one-hour initial delay keeps SendLogWorker from running during the test, so only the
        // stored work spec is observed.
        val request = OneTimeWorkRequest.Builder(SendLogWorker::class.java).setInitialDelay(1, TimeUnit.HOURS).build()
        val continuation = manager.beginWith(request) as WorkContinuationImpl
        // Kind 5 enqueues the continuation off the main thread, because WorkManager's database
        // refuses main-thread access.
        inBackground { DeferredAction(continuation, 5)() }
        assertTrue(continuation.isEnqueued)
        // The spec is looked up by the request's id; the !! fails the test if it was never stored.
        inBackground { assertEquals(request.stringId, manager.workDatabase.workSpecDao().getWorkSpec(request.stringId)!!.id) }
    }

    @Test
    fun rescheduleCancelsWorkJobsResetsAndSchedulesTheWorkAgain() {
        val manager = WorkManager.getInstance(context) as WorkManagerImpl
        val request = OneTimeWorkRequest.Builder(SendLogWorker::class.java).setInitialDelay(1, TimeUnit.HOURS).build()
        // result.get() waits for the enqueue to finish, so the spec exists before it is marked.
        manager.enqueue(request).result.get()
        // Marking the spec as scheduled at time 1 sets a baseline; a later scheduleRequestedAt
        // after the action shows the spec was reset and scheduled again.
        inBackground { manager.workDatabase.workSpecDao().markWorkSpecScheduled(request.stringId, 1L) }
        val jobs = context.getSystemService(JobScheduler::class.java)!!
        // Schedules one pending job for WorkManager's SystemJobService and, on the next line, one
        // for an unrelated component; both are delayed an hour so neither runs.
        jobs.schedule(JobInfo.Builder(4242, ComponentName(context, SystemJobService::class.java)).setMinimumLatency(3_600_000).build())
        jobs.schedule(JobInfo.Builder(99, ComponentName(context, "other.Service")).setMinimumLatency(3_600_000).build())

        inBackground { DeferredAction(manager, 6)() }

        // Only job 99 remains: the SystemJobService job 4242 is cancelled, while the other
        // component's job is left alone.
        assertEquals(listOf(99), jobs.allPendingJobs.map { it.id })
        inBackground { assertTrue(manager.workDatabase.workSpecDao().getWorkSpec(request.stringId)!!.scheduleRequestedAt > 1L) }
    }

    @Test
    fun actionDialogOpensTheAppSettingsPage() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The dialog's listener lambda is empty; only the navigation to settings is observed.
        DeferredAction(ActionDialog(host) {}, 7)()
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // The opened intent must be the app-details settings page for this package; its data is a
        // package: URI whose scheme-specific part is the package name.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.action)
        assertEquals(context.packageName, opened.data!!.schemeSpecificPart)
    }

    @Test
    fun progressFragmentShowsOneLoadingDialogOnly() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = ProgressFragment()
        // commitNow attaches the fragment synchronously, so it has a host before kind 8 runs.
        host.supportFragmentManager.beginTransaction().add(fragment, "p").commitNow()
        DeferredAction(fragment, 8)()
        val dialog = fragment.loadingDialog!!
        // A second run must reuse the stored dialog: the same instance stays in loadingDialog and
        // is still showing.
        DeferredAction(fragment, 8)()
        assertSame(dialog, fragment.loadingDialog)
        assertTrue(dialog.isShowing)
    }

    @Test
    fun serverTabTitleComesFromItsArgumentsOrIsNull() {
        val tab = ServerListFragment()
        // With no arguments, kind 9 returns null instead of throwing.
        assertNull(DeferredAction(tab, 9)())
        // Once a "title" string is set in the arguments, kind 9 returns it unchanged.
        tab.arguments = Bundle().apply { putString("title", "Video") }
        assertEquals("Video", DeferredAction(tab, 9)())
    }

    @Test
    fun appDatabaseBuildsItsRecordDaoOnce() {
        // An in-memory Room database keeps nothing on disk between tests; it is closed at the end.
        val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).build()
        val dao = db.recordDao()
        // dao.database must be the database that built the dao, and a second recordDao() call must
        // return the same instance, so the dao is built once per database.
        assertSame(db, dao.database)
        assertSame(dao, db.recordDao())
        db.close()
    }
}
