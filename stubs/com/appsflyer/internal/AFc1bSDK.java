// Stand-in for an AppsFlyer SDK internal: the SDK services object a posted step gets (DispatchTask kind 19).
package com.appsflyer.internal;

public final class AFc1bSDK {
}
