/*
 * Runs inside a coroutine and shows a "config error" toast on the launch activity. It captures
 * only the activity, create rebuilds an instance around a new continuation, and invokeSuspend
 * rethrows any failed result before showing the toast.
 */
package app.activity.actions;

import app.background.PriceFormatter;
import com.pack.deeply.words.pages.activity.LaunchActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class LaunchConfigErrorCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final LaunchActivity activity;

    public LaunchConfigErrorCoroutine(LaunchActivity activity, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new LaunchConfigErrorCoroutine(activity, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((LaunchConfigErrorCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // Nothing else changes here: this coroutine neither finishes nor restarts the activity.
        PriceFormatter.showToast(activity, "config error");
        return Unit.INSTANCE;
    }
}
