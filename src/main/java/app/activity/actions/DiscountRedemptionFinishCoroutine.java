/*
 * Runs the last step of a discount redemption. It clears a stored countdown string, posts a
 * payment event with the NORMAL target on the default EventBus, and closes the activity, all in
 * one pass of invokeSuspend with no suspension point.
 */
package app.activity.actions;

import app.billing.NavigationTarget;
import app.AppContext;
import event.PayEvent;
import com.pack.deeply.words.pages.activity.DiscountRedemptionActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class DiscountRedemptionFinishCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DiscountRedemptionActivity activity;

    public DiscountRedemptionFinishCoroutine(DiscountRedemptionActivity activity, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new DiscountRedemptionFinishCoroutine(activity, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((DiscountRedemptionFinishCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // The key is overwritten with an empty string rather than removed, so later reads of
        // "count_down_info" still find an entry.
        AppContext.prefs().putString("count_down_info", "");
        org.greenrobot.eventbus.EventBus.getDefault().post(new PayEvent(NavigationTarget.NORMAL));
        // finish comes last, so the event has been posted before the activity starts closing.
        activity.finish();
        return Unit.INSTANCE;
    }
}
