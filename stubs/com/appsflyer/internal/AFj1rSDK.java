// Stand-in for an AppsFlyer SDK internal: a deferred warm-up step (DeferredInitTask kind 4) and a
// posted step that runs its task (DispatchTask kind 19). No AppsFlyer SDK is in the build.
package com.appsflyer.internal;

public final class AFj1rSDK {
    public static void d() {
    }

    public static void b(AFj1rSDK owner, android.content.Context context, Runnable task, AFc1bSDK sdk) {
        task.run();
    }
}
