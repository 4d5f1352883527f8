/*
 * Shows a short toast on a PremiumSimpleActivity that joins the purchase_failed_error resource
 * with a message, run as a coroutine body. The activity and the message are captured at
 * construction, and create copies both into each new instance. A failed incoming result is
 * rethrown before the toast.
 */
package app.activity.actions;

import android.widget.Toast;

import com.pack.deeply.words.pages.activity.PremiumSimpleActivity;

import app.resources.StringResources;

import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PurchaseFailureToast extends ea.SuspendLambda implements Function2 {
    public final PremiumSimpleActivity activity;
    /**
     * Text placed into the purchase_failed_error format. create copies it into every new instance.
     */
    public final String message;

    public PurchaseFailureToast(PremiumSimpleActivity premiumSimpleActivity, String str, Continuation continuation) {
        super(2, continuation);
        this.activity = premiumSimpleActivity;
        this.message = str;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new PurchaseFailureToast(this.activity, this.message, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((PurchaseFailureToast) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // The message is the one format argument to getString. The duration 0 is
        // Toast.LENGTH_SHORT.
        Toast.makeText(this.activity, this.activity.getString(StringResources.purchase_failed_error, new Object[]{this.message}), 0).show();
        return Unit.INSTANCE;
    }
}
