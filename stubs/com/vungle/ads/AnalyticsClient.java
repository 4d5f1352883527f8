// Stand-in for the Vungle SDK's analytics client: a deferred warm-up step (DeferredInitTask kind 17). No Vungle SDK is in the build.
package com.vungle.ads;

public final class AnalyticsClient {
    public static void b() {
    }
}
