// Stand-in for an InMobi SDK internal: a deferred warm-up step (DeferredInitTask). No InMobi SDK is in the build.
package com.inmobi.media;

public final class Mh {
    public static void c() {
    }
}
