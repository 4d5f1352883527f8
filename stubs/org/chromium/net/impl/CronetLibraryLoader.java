// Stand-in for Cronet's library loader (not served here): its deferred load step (DeferredInitTask's default kind). No native Cronet is in the build.
package org.chromium.net.impl;

public final class CronetLibraryLoader {
    public static void a() {
    }
}
