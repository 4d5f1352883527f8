package app.activity.actions;

import android.widget.Toast;

import com.pack.deeply.words.pages.activity.PremiumBuyActivity;

import app.resources.StringResources;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Shows purchase_failed_error on PremiumBuyActivity, formatted with the message given at
 * construction.
 */
public final class PremiumBuyPurchaseFailedToast extends ea.j_2 implements Function2 {
    public final PremiumBuyActivity activity;
    public final String message;

    public PremiumBuyPurchaseFailedToast(PremiumBuyActivity premiumBuyActivity, String str, ca.d_2 continuation) {
        super(2, continuation);
        this.activity = premiumBuyActivity;
        this.message = str;
    }

    @Override
    public final ca.d_2 create(Object value, ca.d_2 continuation) {
        return new PremiumBuyPurchaseFailedToast(this.activity, this.message, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((PremiumBuyPurchaseFailedToast) create(coroutineScope, (ca.d_2) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // The message is the only format argument. Duration 0 is Toast.LENGTH_SHORT, and the
        // activity stays open.
        Toast.makeText(this.activity, this.activity.getString(StringResources.purchase_failed_error, new Object[]{this.message}), 0).show();
        return Unit.INSTANCE;
    }
}
