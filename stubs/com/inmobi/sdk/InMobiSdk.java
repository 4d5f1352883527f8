// Stand-in for the InMobi SDK's entry class: a deferred warm-up step (DeferredInitTask kind 16), and its init step
// that tells the listener the SDK is ready (DispatchTask kind 24). No InMobi SDK is in the build.
package com.inmobi.sdk;

public final class InMobiSdk {
    public static void b() {
    }

    public static void a(android.content.Context context, SdkInitializationListener listener, String accountId, org.json.JSONObject consent) {
        listener.onInitializationComplete(null);
    }
}
