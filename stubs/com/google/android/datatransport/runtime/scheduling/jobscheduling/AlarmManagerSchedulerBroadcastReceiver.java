// Stand-in for Firebase datatransport's alarm scheduler receiver (not served here): its static field, read to load the class (DeferredInitTask kind 2).
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

public final class AlarmManagerSchedulerBroadcastReceiver {
    public static int a;
}
