/*
 * Runs one of twenty actions on demand, picked by the index fixed at construction, so one Runnable
 * type covers every deferred call. Index 0 does nothing. Index 1 keeps a single static idle
 * handler in step with a native flag. Index 2 only forces a class to initialize. Indices 3 to 18
 * each call one static method. Any other index calls CronetLibraryLoader.a().
 */
package app.adapter;

import android.os.Looper;

import com.applovin.impl.q7_2;
import com.appsflyer.internal.AFj1rSDK;
import com.velvovik.internal.services.k;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;
import com.inmobi.media.Ek;
import com.inmobi.media.Mh;
import com.inmobi.media.y3_2;
import com.inmobi.media.yk;
import com.inmobi.media.z5_2;
import com.inmobi.sdk.InMobiSdk;
import com.vungle.ads.AnalyticsClient;

import io.appmetrica.analytics.impl.q0_2;

import org.chromium.net.impl.CronetLibraryLoader;

import helpers.ConditionChecker;

public final class DeferredInitTask implements Runnable {
    /**
     * Set once in the constructor; no range check is made, so any value outside 0 to 18 reaches
     * the default branch.
     */
    public final int taskIndex;

    public DeferredInitTask(int taskIndex) {
        this.taskIndex = taskIndex;
    }

    // Each index selects one task to run.
    @Override
    public void run() {
        // Cases 0 and 2 break out and end the method; every other case returns directly.
        switch (this.taskIndex) {
            case 0:
                break;
            case 1:
                // Adds or removes the idle handler to match the native flag.
                boolean shouldMonitor = internal.J.N_2.MnfJQqTB();
                idle.IdleMonitor monitor = idle.IdleMonitor.instance;
                // Shared static state decides the outcome: the flag true with no instance creates
                // and registers one; the flag false with an instance unregisters and clears it;
                // any other pair changes nothing, so repeated runs never register a second
                // handler. The queue used is the one belonging to whichever thread runs this task.
                if (monitor == null && shouldMonitor) {
                    idle.IdleMonitor.instance = new idle.IdleMonitor();
                    Looper.myQueue().addIdleHandler(idle.IdleMonitor.instance);
                    return;
                } else if (monitor != null && !shouldMonitor) {
                    Looper.myQueue().removeIdleHandler(idle.IdleMonitor.instance);
                    idle.IdleMonitor.instance = null;
                    return;
                } else {
                    return;
                }
            case 2:
                // Reading the field forces the class to initialize.
                int i = AlarmManagerSchedulerBroadcastReceiver.a;
                break;
            case 3:
                q7_2.c();
                return;
            case 4:
                AFj1rSDK.d();
                return;
            case 5:
                if (!k.t()) {
                    ConditionChecker.INSTANCE.checkNull(k.z);
                }
                k.i.k(null);
                return;
            case 6:
                Ek.d();
                return;
            case 7:
                Mh.c();
                return;
            case 8:
                y3_2.a();
                return;
            case 9:
                yk.b();
                return;
            // Indices 10 through 15 each call a different static method on the same class, z5_2.
            case 10:
                z5_2.J();
                return;
            case 11:
                z5_2.P();
                return;
            case 12:
                z5_2.H();
                return;
            case 13:
                z5_2.F();
                return;
            case 14:
                z5_2.N();
                return;
            case 15:
                z5_2.L();
                return;
            case 16:
                InMobiSdk.b();
                return;
            case 17:
                AnalyticsClient.b();
                return;
            case 18:
                q0_2.e();
                return;
            // Catches negative indices as well as anything above 18.
            default:
                CronetLibraryLoader.a();
                return;
        }
    }

    private final void noop() {
    }
}
