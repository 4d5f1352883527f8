// Stand-in for an InMobi SDK internal (renamed): a deferred warm-up step (DeferredInitTask). No InMobi SDK is in the build.
package com.inmobi.media;

public final class yk {
    public static void b() {
    }
}
