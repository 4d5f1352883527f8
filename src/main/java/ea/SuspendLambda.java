package ea;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * The base of suspend lambdas written in Java: subclasses implement raw Function2 and override
 * create for their arity. (Kotlin's SuspendLambda's generic Function clashes with raw Function2 in
 * Java, so the arity comes from Function2 and the body runs on ContinuationImpl.)
 */
public abstract class SuspendLambda extends ContinuationImpl {
    public SuspendLambda(int arity, Continuation completion) {
        super(completion);
    }
}
