// Stand-in for an AppsFlyer SDK internal (renamed): a deferred warm-up step (DeferredInitTask kind 4). No AppsFlyer SDK is in the build.
package com.appsflyer.internal;

public final class AFj1rSDK {
    public static void d() {
    }
}
