/*
 * Calls refresh on a PremiumSimpleActivity, run as a coroutine body. create builds a new instance
 * holding the same activity for each continuation. invoke creates that copy and runs invokeSuspend
 * with Unit. invokeSuspend rethrows a failed incoming result, so refresh is skipped on a failed
 * resume.
 */
package app.activity.actions;

import com.pack.deeply.words.pages.activity.PremiumSimpleActivity;

import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PremiumSimpleRefresher extends ea.SuspendLambda implements Function2 {
    public final PremiumSimpleActivity activity;

    public PremiumSimpleRefresher(PremiumSimpleActivity premiumSimpleActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = premiumSimpleActivity;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new PremiumSimpleRefresher(this.activity, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((PremiumSimpleRefresher) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        this.activity.refresh();
        return Unit.INSTANCE;
    }
}
