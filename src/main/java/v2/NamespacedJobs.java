package v2;

import android.app.job.JobScheduler;
import android.content.Context;
import androidx.work.impl.background.systemjob.JobSchedulerExtKt;

/** WorkManager's own job scheduler (its namespace on API 34 and later). */
public final class NamespacedJobs {
    public static JobScheduler scheduler(Context context) {
        return JobSchedulerExtKt.getWmJobScheduler(context);
    }
}
