// Stand-in for an AppLovin SDK internal: a deferred warm-up step (DeferredInitTask kind 3). No ad SDK is in the build.
package com.applovin.impl;

public final class q7_2 {
    public static void c() {
    }
}
