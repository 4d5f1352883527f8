/*
 * Wraps SuspendFetchCoroutine.run in a two-argument coroutine body for launch; invoke builds a
 * fresh instance through create, then runs its state machine, which suspends at most once.
 */
package app.billing2;

import app.activity.actions.SuspendFetchCoroutine;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Refreshes the server list (SuspendFetchCoroutine.run) as a coroutine body for launch.
 */
public final class ServerRefreshCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    private int label;

    @Override
    public final Object invoke(Object scope, Object completion) {
        // create ignores the scope, so each new instance starts at label 0 with Unit as its first
        // resume value.
        return ((ServerRefreshCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    public ServerRefreshCoroutine(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ServerRefreshCoroutine(2, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Label 1 is reached only after run suspended; a failed result is then rethrown by
        // throwOnFailure.
        switch (label) {
            case 0:
                ResultKt.throwOnFailure(result);
                // Setting the label before calling run makes a later resume land in case 1 instead
                // of starting a second refresh.
                label = 1;
                if (new SuspendFetchCoroutine().run(this) == suspended) {
                    return suspended;
                }
                break;
            case 1:
                ResultKt.throwOnFailure(result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        // Both paths end with Unit, and run's own return value is dropped.
        return Unit.INSTANCE;
    }
}
