/*
 * Shows a short "failed" toast on a PremiumBuyActivity, run as a coroutine body. create copies the
 * held activity into each new instance. invoke creates a copy and runs invokeSuspend with Unit. A
 * failed incoming result is rethrown before the toast.
 */
package app.activity.actions;

import android.widget.Toast;

import com.pack.deeply.words.pages.activity.PremiumBuyActivity;

import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PremiumBuyFailureToast extends ea.SuspendLambda implements Function2 {
    public final PremiumBuyActivity activity;

    public PremiumBuyFailureToast(PremiumBuyActivity premiumBuyActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = premiumBuyActivity;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new PremiumBuyFailureToast(this.activity, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((PremiumBuyFailureToast) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // The literal "failed" is shown as it is, with no string resource lookup.
        Toast.makeText(this.activity, "failed", Toast.LENGTH_SHORT).show();
        return Unit.INSTANCE;
    }
}
