/*
 * Reports a failure on a HalloweenEventActivity through PriceFormatter.showToast, run as a
 * coroutine body. create copies the held activity into each new instance. invoke creates a copy
 * and runs invokeSuspend with Unit, and invokeSuspend rethrows a failed incoming result before
 * showing anything.
 */
package app.activity.actions;

import com.pack.deeply.words.pages.activity.HalloweenEventActivity;

import app.background.PriceFormatter;

import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class HalloweenFailureNotifier extends ea.SuspendLambda implements Function2 {
    public final HalloweenEventActivity activity;

    public HalloweenFailureNotifier(HalloweenEventActivity halloweenEventActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = halloweenEventActivity;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new HalloweenFailureNotifier(this.activity, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((HalloweenFailureNotifier) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // The activity, 0 and the literal "failed" are passed as they are, and showToast decides
        // how to use them.
        PriceFormatter.showToast(this.activity, 0, "failed");
        return Unit.INSTANCE;
    }
}
