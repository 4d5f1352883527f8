// Stand-in for Chromium's generated JNI natives: the native flag that asks for the idle monitor (DeferredInitTask kind 1). No native library is in the build; the flag is held here.
package internal.J;

public final class N_2 {
    public static boolean monitorIdle;

    public static boolean MnfJQqTB() {
        return monitorIdle;
    }
}
