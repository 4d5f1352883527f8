/*
 * Shows a short toast on a PremiumBuyActivity built from the purchase_failed_error resource and a
 * message, run as a coroutine body. The activity and the message are captured at construction, and
 * create passes both into each new instance. A failed incoming result is rethrown before the
 * toast.
 */
package app.activity.actions;

import android.widget.Toast;

import com.pack.deeply.words.pages.activity.PremiumBuyActivity;

import app.resources.StringResources;

import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PremiumBuyPurchaseFailedToast extends ea.SuspendLambda implements Function2 {
    public final PremiumBuyActivity activity;
    /**
     * Text placed into the purchase_failed_error format. It is not changed after construction.
     */
    public final String message;

    public PremiumBuyPurchaseFailedToast(PremiumBuyActivity premiumBuyActivity, String str, Continuation continuation) {
        super(2, continuation);
        this.activity = premiumBuyActivity;
        this.message = str;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new PremiumBuyPurchaseFailedToast(this.activity, this.message, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((PremiumBuyPurchaseFailedToast) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // getString fills the resource's format arguments with message as the one argument. The
        // duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(this.activity, this.activity.getString(StringResources.purchase_failed_error, new Object[]{this.message}), 0).show();
        return Unit.INSTANCE;
    }
}
