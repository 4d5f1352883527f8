package app.activity.actions;

import android.view.View;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import com.pack.deeply.words.pages.activity.QueryOrderStatueActivity;

import kotlinx.coroutines.Job;

/**
 * caseIndex 0 starts an order status query; every other value is the close action.
 */
public final class QueryOrderClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final QueryOrderStatueActivity activity;

    public QueryOrderClickListener(QueryOrderStatueActivity activity, int caseIndex) {
        this.caseIndex = caseIndex;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        QueryOrderStatueActivity activity = this.activity;
        switch (caseIndex) {
            case 0:
                // The query runs in the activity's lifecycle scope, so it is cancelled when the
                // activity is destroyed.
                LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(activity);
                wa.H_2.y(scope, Da.d_2.d, null, new QueryOrderStatusCoroutine(activity, null), 2);
                break;
            default:
                Job queryJob = activity.queryJob;
                // Only a running query is cancelled: cancelQuery for orderId runs first, then the
                // job itself. The page finishes in every case.
                if (queryJob != null && queryJob.isActive()) {
                    activity.cancelQuery(activity.orderId);
                    // The field is read again and null-checked in case cancelQuery changed it.
                    Job activeJob = activity.queryJob;
                    if (activeJob != null) {
                        activeJob.cancel(null);
                    }
                }
                activity.finish();
                break;
        }
    }
}
