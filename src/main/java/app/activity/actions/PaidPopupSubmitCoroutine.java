/*
 * Ends a loading step on the second paid popup activity. The coroutine carries an activity and a
 * list of items; when run, it dismisses the loading dialog and then passes the items to the
 * activity's submitItems.
 */
package app.activity.actions;

import com.pack.deeply.words.pages.activity.PaidPopupSecondActivity;

import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class PaidPopupSubmitCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PaidPopupSecondActivity activity;
    public final List items;

    public PaidPopupSubmitCoroutine(PaidPopupSecondActivity activity, List items, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new PaidPopupSubmitCoroutine(activity, items, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((PaidPopupSubmitCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        PaidPopupSecondActivity activity = this.activity;
        // The dialog is dismissed before submitItems runs, so the submit step starts with the
        // loading indicator already closed. The list reaches submitItems as it was captured at
        // construction.
        activity.getLoadingDialog().dismiss();
        activity.submitItems(items);
        return Unit.INSTANCE;
    }
}
