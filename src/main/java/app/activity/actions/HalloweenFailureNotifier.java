package app.activity.actions;

import com.pack.deeply.words.pages.activity.HalloweenEventActivity;

import app.background.PriceFormatter;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Reports a failure on the Halloween event screen with the fixed text "failed". Nothing is retried
 * and the activity stays open.
 */
public final class HalloweenFailureNotifier extends ea.j_2 implements Function2 {
    public final HalloweenEventActivity activity;

    public HalloweenFailureNotifier(HalloweenEventActivity halloweenEventActivity, ca.d_2 continuation) {
        super(2, continuation);
        this.activity = halloweenEventActivity;
    }

    @Override
    public final ca.d_2 create(Object value, ca.d_2 continuation) {
        return new HalloweenFailureNotifier(this.activity, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((HalloweenFailureNotifier) create(coroutineScope, (ca.d_2) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // The 0 is passed to showToast unchanged; this class gives it no meaning of its own.
        PriceFormatter.showToast(this.activity, 0, "failed");
        return Unit.INSTANCE;
    }
}
