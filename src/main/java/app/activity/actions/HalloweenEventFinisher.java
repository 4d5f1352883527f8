package app.activity.actions;

import com.pack.deeply.words.pages.activity.HalloweenEventActivity;

import app.AppContext;

import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Closes the Halloween event after a confirmed purchase: it clears the stored countdown info, then
 * finishes the activity. The purchase's one PayEvent comes from BillingManager.
 */
public final class HalloweenEventFinisher extends ea.SuspendLambda implements Function2 {
    public final HalloweenEventActivity activity;

    public HalloweenEventFinisher(HalloweenEventActivity halloweenEventActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = halloweenEventActivity;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new HalloweenEventFinisher(this.activity, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((HalloweenEventFinisher) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // An empty string under "count_down_info" is how the countdown is cleared.
        AppContext.storage().g("count_down_info", "");
        this.activity.finish();
        return Unit.INSTANCE;
    }
}
