package da;

/** Renamed kotlin.coroutines.intrinsics.CoroutineSingletons (the member the files read). */
public enum a_2 {
    COROUTINE_SUSPENDED
}
