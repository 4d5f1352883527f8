/*
 * Asks a ConnectStartedActivity to refresh its status display, run as a coroutine body. create
 * makes a new instance that holds the same activity for each continuation. invoke creates that
 * copy and runs invokeSuspend with Unit. invokeSuspend rethrows a failed result first, so
 * refreshStatus is skipped on a failed resume.
 */
package app.activity.actions;

import com.pack.deeply.words.pages.activity.ConnectStartedActivity;

import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ConnectStartedUpdater extends ea.SuspendLambda implements Function2 {
    public final ConnectStartedActivity activity;

    public ConnectStartedUpdater(ConnectStartedActivity connectStartedActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = connectStartedActivity;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ConnectStartedUpdater(this.activity, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((ConnectStartedUpdater) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        this.activity.refreshStatus();
        return Unit.INSTANCE;
    }
}
