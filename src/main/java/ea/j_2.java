package ea;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Renamed kotlin.coroutines.jvm.internal.SuspendLambda whose subclasses implement raw Function2
 * and create themselves on a {@link ca.d_2}; the library's completion is handed on through one.
 * (SuspendLambda's generic Function clashes with raw Function2 in Java, so the arity comes from
 * Function2 and the body runs on ContinuationImpl.)
 */
public abstract class j_2 extends ContinuationImpl implements ca.d_2<Object> {
    public j_2(int arity, ca.d_2 completion) {
        super(completion);
    }

    /** The two-argument form (a suspend lambda with a receiver); subclasses of that arity override it. */
    public ca.d_2 create(Object value, ca.d_2 completion) {
        throw new UnsupportedOperationException("create(Any?, Continuation) has not been overridden");
    }

    /** The one-argument form (a suspend lambda without receiver); subclasses of that arity override it. */
    public ca.d_2 create(ca.d_2 completion) {
        throw new UnsupportedOperationException("create(Continuation) has not been overridden");
    }

    @Override
    public Continuation create(Continuation completion) {
        return create(completion instanceof ca.d_2 ? (ca.d_2) completion : wrap(completion));
    }

    @Override
    public Continuation create(Object value, Continuation completion) {
        return create(value, completion instanceof ca.d_2 ? (ca.d_2) completion : wrap(completion));
    }

    private static ca.d_2 wrap(Continuation completion) {
        return new ca.d_2<Object>() {
            @Override
            public CoroutineContext getContext() {
                return completion.getContext();
            }

            @Override
            public void resumeWith(Object result) {
                completion.resumeWith(result);
            }
        };
    }
}
