// Stand-in for the InMobi SDK's init listener (com.inmobi.sdk.SdkInitializationListener): a null error means ready.
package com.inmobi.sdk;

public interface SdkInitializationListener {
    void onInitializationComplete(Error error);
}
