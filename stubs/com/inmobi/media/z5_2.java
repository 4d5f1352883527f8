// Stand-in for an InMobi SDK internal: its deferred warm-up steps (DeferredInitTask kinds 10-15). No InMobi SDK is in the build.
package com.inmobi.media;

public final class z5_2 {
    public static void J() {
    }

    public static void P() {
    }

    public static void H() {
    }

    public static void F() {
    }

    public static void N() {
    }

    public static void L() {
    }
}
