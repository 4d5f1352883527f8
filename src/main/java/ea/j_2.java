package ea;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * kotlin.coroutines.jvm.internal.SuspendLambda under a renamed name, typed on ca.d_2; its
 * subclasses declare their own (raw) Function2, so it rests on ContinuationImpl.
 */
public abstract class j_2 extends ContinuationImpl implements ca.d_2 {
    public j_2(int arity, ca.d_2 completion) {
        super(completion);
    }

    public abstract ca.d_2 create(Object value, ca.d_2 completion);

    @Override
    @SuppressWarnings("unchecked")
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        ca.d_2 c = completion instanceof ca.d_2 ? (ca.d_2) completion : new ca.d_2() {
            @Override
            public CoroutineContext getContext() {
                return completion.getContext();
            }

            @Override
            public void resumeWith(Object result) {
                ((Continuation<Object>) completion).resumeWith(result);
            }
        };
        return (Continuation<Unit>) (Continuation<?>) create(value, c);
    }
}
