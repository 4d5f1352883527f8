/*
 * Closes the loading dialog of the second paid popup activity from inside a coroutine. The
 * activity is the only captured state and is copied into each instance that create builds;
 * invokeSuspend does the dismiss once, with no suspension.
 */
package app.activity.actions;

import com.pack.deeply.words.pages.activity.PaidPopupSecondActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class PaidPopupDismissCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PaidPopupSecondActivity activity;

    public PaidPopupDismissCoroutine(PaidPopupSecondActivity activity, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new PaidPopupDismissCoroutine(activity, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((PaidPopupDismissCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // getLoadingDialog is read when the coroutine runs, not when it is built, so the dialog
        // the activity holds at that moment is the one dismissed.
        activity.getLoadingDialog().dismiss();
        return Unit.INSTANCE;
    }
}
