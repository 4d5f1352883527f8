/*
 * Packs many zero-argument actions into one Function0, chosen by kind, with target cast to the
 * type that action works on. Side-effect actions return Unit, while kinds 1, 2, 9 and the fallback
 * return a value for the caller: an unshown loading dialog, a title string or a RecordDao over the
 * database.
 */
package app.activity.actions

import android.app.Activity
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.Intent
import android.os.Build
import android.widget.Toast
import app.tasks3.AnalyticsHub
import com.pack.deeply.words.pages.activity.MainActivity
import com.pack.deeply.words.pages.activity.PaidPopupSecondActivity
import com.pack.deeply.words.pages.activity.PremiumPaidPopupActivity
import com.pack.deeply.words.pages.activity.PushNotifyActivity
import com.pack.deeply.words.pages.activity.SendEmailCodeActivity
import com.pack.deeply.words.room.AppDatabase_Impl
import dao.RecordDao
import app.dialog.ActionDialog
import app.dialog.LoadingDialog
import fragments.HomeSwipeMode
import fragments.ProgressFragment
import fragments.TitledFragment
import io.nekohasekai.sfa.database.a_2
import app.pages.NetUtils
import kotlin.text.Strings
import v2.NamespacedJobs
import v2.SystemJobs
import work.ScheduleDispatcher
import work.WorkManagerCore
import work.WorkTask
import work.h
import workrun.WorkRunner

class DeferredAction(@JvmField val target: Any, @JvmField val kind: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val fragment = (target as MainActivity).homeFragment
                // The home fragment may not exist yet; in that case nothing happens.
                if (fragment != null) {
                    HomeSwipeMode.evaluate(fragment, 3)
                }
                Unit
            }

            // The dialog is created but not shown; showing it is left to the caller.
            1 -> LoadingDialog(target as PaidPopupSecondActivity)

            2 -> LoadingDialog(target as PremiumPaidPopupActivity)

            3 -> {
                (target as PushNotifyActivity).proceed()
                Unit
            }

            // Logs the success event before opening MainActivity and showing the success toast.
            4 -> {
                val hub = AnalyticsHub()
                hub.register("log_success", a_2(28))
                AnalyticsHub.dispatch(hub)
                val context = target as SendEmailCodeActivity
                context.startActivity(Intent(context, MainActivity::class.java))
                Toast.makeText(context, context.getString(Strings.success), Toast.LENGTH_SHORT).show()
                Unit
            }

            5 -> {
                WorkRunner.run(target as WorkTask)
                Unit
            }

            6 -> {
                val manager = target as WorkManagerCore
                val context = manager.applicationContext
                // On API 34 and up, jobs in the namespaced scheduler are cleared first; then every
                // pending job in the default scheduler is cancelled by id, and a null or empty job
                // list skips that loop.
                if (Build.VERSION.SDK_INT >= 34) {
                    NamespacedJobs.scheduler(context).cancelAll()
                }
                val jobScheduler = context.getSystemService("jobscheduler") as JobScheduler?
                val jobs = SystemJobs.pendingJobs(context, jobScheduler)
                if (jobs != null && !jobs.isEmpty()) {
                    for (info: JobInfo in jobs) {
                        SystemJobs.cancelJob(jobScheduler, info.id)
                    }
                }
                // The database update runs only after all jobs are cancelled, and the final
                // rescheduling works from the updated rows, so this order is needed.
                val workDatabase = manager.workDatabase
                val store = workDatabase.h()
                val database = store.database
                database.assertNotSuspendingTransaction()
                val statement = store.updateStatement
                val compiled = statement.acquire()
                // The outer finally returns the compiled statement to its pool even if the update
                // throws; the inner finally ends the transaction, rolling it back when
                // setTransactionSuccessful was not reached.
                try {
                    database.beginTransaction()
                    try {
                        compiled.executeUpdateDelete()
                        database.setTransactionSuccessful()
                    } finally {
                        database.endTransaction()
                    }
                } finally {
                    statement.release(compiled)
                }
                ScheduleDispatcher.schedule(manager.configuration, workDatabase, manager.schedulers)
                Unit
            }

            7 -> {
                val context = (target as ActionDialog).context
                NetUtils.openAppSettings(context)
                Unit
            }

            8 -> {
                val fragment = target as ProgressFragment
                // Creates and shows the loading dialog once; while the field is set, later calls
                // do nothing. The fragment must be attached, or the cast of a null activity fails.
                if (fragment.loadingDialog == null) {
                    val activity = fragment.activity as Activity
                    val dialog = LoadingDialog(activity)
                    fragment.loadingDialog = dialog
                    dialog.show()
                }
                Unit
            }

            // Returns null when the fragment has no arguments or no title entry.
            9 -> (target as TitledFragment).arguments?.getString("title")

            else -> RecordDao(target as AppDatabase_Impl)
        }
    }
}
