// Stand-in for an InMobi SDK internal: a deferred warm-up step (DeferredInitTask). No InMobi SDK is in the build.
package com.inmobi.media;

public final class Ek {
    public static void d() {
    }
}
