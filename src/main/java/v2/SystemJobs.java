package v2;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;
import androidx.work.impl.background.systemjob.JobSchedulerExtKt;
import androidx.work.impl.background.systemjob.SystemJobService;
import java.util.ArrayList;
import java.util.List;

/** SystemJobScheduler's job helpers: WorkManager's pending jobs, and a cancel that only logs a failure. */
public final class SystemJobs {
    /** The pending jobs run by SystemJobService; null when the scheduler cannot list them. */
    public static List<JobInfo> pendingJobs(Context context, JobScheduler scheduler) {
        List<JobInfo> all = JobSchedulerExtKt.getSafePendingJobs(scheduler);
        if (all == null) return null;
        List<JobInfo> jobs = new ArrayList<>(all.size());
        ComponentName service = new ComponentName(context, SystemJobService.class);
        for (JobInfo info : all) {
            if (service.equals(info.getService())) jobs.add(info);
        }
        return jobs;
    }

    public static void cancelJob(JobScheduler scheduler, int id) {
        try {
            scheduler.cancel(id);
        } catch (Throwable t) {
            Log.e("WM-SystemJobScheduler", "Exception while trying to cancel job (" + id + ")", t);
        }
    }
}
