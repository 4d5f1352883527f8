// Stand-in for the InMobi SDK's entry class: a deferred warm-up step (DeferredInitTask kind 16). No InMobi SDK is in the build.
package com.inmobi.sdk;

public final class InMobiSdk {
    public static void b() {
    }
}
