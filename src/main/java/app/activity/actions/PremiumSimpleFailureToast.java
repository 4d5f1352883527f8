/*
 * Shows a short "failed" toast on a PremiumSimpleActivity, run as a coroutine body. create builds
 * a new instance with the same activity for each continuation. invoke creates that copy and runs
 * invokeSuspend with Unit. A failed incoming result is rethrown before the toast.
 */
package app.activity.actions;

import android.widget.Toast;

import com.pack.deeply.words.pages.activity.PremiumSimpleActivity;

import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PremiumSimpleFailureToast extends ea.SuspendLambda implements Function2 {
    public final PremiumSimpleActivity activity;

    public PremiumSimpleFailureToast(PremiumSimpleActivity premiumSimpleActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = premiumSimpleActivity;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new PremiumSimpleFailureToast(this.activity, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((PremiumSimpleFailureToast) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // The literal "failed" is shown as it is, with no string resource lookup.
        Toast.makeText(this.activity, "failed", Toast.LENGTH_SHORT).show();
        return Unit.INSTANCE;
    }
}
