package kotlin.coroutines;

/** Renamed kotlin.coroutines.EmptyCoroutineContext (its INSTANCE as b). */
public final class g_2 {
    public static final CoroutineContext b = EmptyCoroutineContext.INSTANCE;

    private g_2() {
    }
}
