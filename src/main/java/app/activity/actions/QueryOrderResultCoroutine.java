/*
 * Acts on the result of an order status query. If the payment succeeded, it opens the premium
 * success screen and closes the query screen; otherwise it shows a fixed message and leaves the
 * screen open. The flag and the activity are captured at construction, and create copies them into
 * each new instance.
 */
package app.activity.actions;

import android.content.Intent;

import app.background.PriceFormatter;
import com.pack.deeply.words.pages.activity.PremiumSuccessActivity;
import com.pack.deeply.words.pages.activity.QueryOrderStatueActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class QueryOrderResultCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final boolean paySuccess;
    public final QueryOrderStatueActivity activity;

    public QueryOrderResultCoroutine(boolean paySuccess, QueryOrderStatueActivity activity, Continuation continuation) {
        super(2, continuation);
        this.paySuccess = paySuccess;
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        QueryOrderStatueActivity activity = this.activity;
        return new QueryOrderResultCoroutine(paySuccess, activity, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((QueryOrderResultCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        boolean paySuccess = this.paySuccess;
        QueryOrderStatueActivity activity = this.activity;
        if (paySuccess) {
            // startActivity comes before finish, so the success screen is launched while this
            // activity is still usable as its Context.
            activity.startActivity(new Intent(activity, PremiumSuccessActivity.class));
            activity.finish();
        } else {
            // The activity is not finished in this branch, so the query screen stays in place
            // after the message.
            String message = "Вынікаў плацяжоў не знойдзена!";
            PriceFormatter.showMessage(activity, 0, message);
        }
        return Unit.INSTANCE;
    }
}
