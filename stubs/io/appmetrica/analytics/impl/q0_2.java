// Stand-in for an AppMetrica SDK internal: a deferred warm-up step (DeferredInitTask kind 18). No AppMetrica SDK is in the build.
package io.appmetrica.analytics.impl;

public final class q0_2 {
    public static void e() {
    }
}
