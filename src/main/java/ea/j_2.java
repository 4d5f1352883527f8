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

    public abstract ca.d_2 create(Object value, ca.d_2 completion);

    @Override
    public Continuation create(Object value, Continuation completion) {
        if (completion instanceof ca.d_2) return create(value, (ca.d_2) completion);
        return create(value, new ca.d_2<Object>() {
            @Override
            public CoroutineContext getContext() {
                return completion.getContext();
            }

            @Override
            public void resumeWith(Object result) {
                completion.resumeWith(result);
            }
        });
    }
}
