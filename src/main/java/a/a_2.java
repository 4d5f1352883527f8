package a;

import java.io.Closeable;

/** Renamed kotlin.io.CloseableKt (closeFinally, the end of `use`). */
public final class a_2 {
    public static void d(Closeable closeable, Throwable cause) {
        kotlin.io.CloseableKt.closeFinally(closeable, cause);
    }
}
