/*
 * Passes a completed payment on to MainActivity, run as a coroutine body. The activity and the
 * PayEvent are captured at construction, and create copies both into each new instance. After a
 * failed incoming result is rethrown, the event's navigation target goes to onPremiumPurchased.
 */
package app.activity.actions;

import com.pack.deeply.words.pages.activity.MainActivity;

import event.PayEvent;

import kotlin.coroutines.Continuation;
import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PayEventForwarder extends ea.SuspendLambda implements Function2 {
    public final MainActivity activity;
    public final PayEvent event;

    public PayEventForwarder(MainActivity mainActivity, PayEvent payEvent, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
        this.event = payEvent;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new PayEventForwarder(this.activity, this.event, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((PayEventForwarder) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // The pair holds the event's navigationTarget first and Boolean.TRUE second, and
        // onPremiumPurchased receives it as a single argument.
        Pair pair = TuplesKt.to(this.event.navigationTarget, Boolean.TRUE);
        this.activity.onPremiumPurchased(pair);
        return Unit.INSTANCE;
    }
}
