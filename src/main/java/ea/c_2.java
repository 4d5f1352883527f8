package ea;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Renamed kotlin.coroutines.jvm.internal.ContinuationImpl (the continuation of a named suspend fun). */
public abstract class c_2 extends ContinuationImpl {
    public c_2(Continuation completion) {
        super(completion);
    }
}
