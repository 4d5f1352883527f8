/*
 * Shows a fixed "failed" message on the discount redemption activity from inside a coroutine.
 * create copies the captured activity into a new instance, invoke runs that instance with Unit,
 * and invokeSuspend makes the message call once without suspending.
 */
package app.activity.actions;

import app.background.PriceFormatter;
import com.pack.deeply.words.pages.activity.DiscountRedemptionActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class DiscountRedemptionFailedCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DiscountRedemptionActivity activity;

    public DiscountRedemptionFailedCoroutine(DiscountRedemptionActivity activity, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new DiscountRedemptionFailedCoroutine(activity, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((DiscountRedemptionFailedCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed Result passed in is rethrown here before any UI work, so the message appears
        // only when the coroutine resumed normally. The 0 is handed to showMessage unchanged.
        ResultKt.throwOnFailure(result);
        String message = "failed";
        PriceFormatter.showMessage(activity, 0, message);
        return Unit.INSTANCE;
    }
}
