/*
 * Runs inside a coroutine and returns the value of DeviceInfo.fetchNtpTime as its result, so a
 * caller awaiting it gets that value. It captures no state, and create always builds a new
 * instance with arity 2.
 */
package app.activity.actions;

import app.background.DeviceInfo;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ResultCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public ResultCoroutine(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ResultCoroutine(2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ResultCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // The fetch is called inside invokeSuspend with no suspension point, so it runs on
        // whatever dispatcher the coroutine was launched on. Its return value becomes the
        // coroutine's result.
        return DeviceInfo.fetchNtpTime();
    }
}
