package app.activity.actions;

import android.widget.Toast;

import com.pack.deeply.words.pages.activity.PremiumBuyActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Shows the fixed literal "failed" as a short toast on PremiumBuyActivity. Unlike
 * PremiumBuyPurchaseFailedToast, it carries no message and uses no resource string.
 */
public final class PremiumBuyFailureToast extends ea.j_2 implements Function2 {
    public final PremiumBuyActivity activity;

    public PremiumBuyFailureToast(PremiumBuyActivity premiumBuyActivity, ca.d_2 continuation) {
        super(2, continuation);
        this.activity = premiumBuyActivity;
    }

    @Override
    public final ca.d_2 create(Object value, ca.d_2 continuation) {
        return new PremiumBuyFailureToast(this.activity, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((PremiumBuyFailureToast) create(coroutineScope, (ca.d_2) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        Toast.makeText(this.activity, "failed", Toast.LENGTH_SHORT).show();
        return Unit.INSTANCE;
    }
}
