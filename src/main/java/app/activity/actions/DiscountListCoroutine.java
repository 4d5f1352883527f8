/*
 * Runs inside a coroutine and hands a list of items to the discount redemption activity so it can
 * build its product list. The SuspendLambda machinery makes a new instance for each launch through
 * create, and invokeSuspend does the single step, which never suspends.
 */
package app.activity.actions;

import com.pack.deeply.words.pages.activity.DiscountRedemptionActivity;

import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class DiscountListCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DiscountRedemptionActivity activity;
    public final List items;

    /**
     * Arity 2 matches the (scope, continuation) pair that invoke receives. The activity and the
     * list are captured once and carried into every copy that create makes.
     */
    public DiscountListCoroutine(DiscountRedemptionActivity activity, List items, Continuation completion) {
        super(2, completion);
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new DiscountListCoroutine(activity, items, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((DiscountListCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        activity.setupProductList(items);
        return Unit.INSTANCE;
    }
}
