package app.activity.actions;

import com.pack.deeply.words.pages.activity.MineActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Finishes MineActivity when run and does nothing else. A failed incoming result makes
 * throwOnFailure rethrow before finish is reached.
 */
public final class MineActivityFinisher extends ea.j_2 implements Function2 {
    public final MineActivity activity;

    public MineActivityFinisher(MineActivity mineActivity, ca.d_2 continuation) {
        super(2, continuation);
        this.activity = mineActivity;
    }

    @Override
    public final ca.d_2 create(Object value, ca.d_2 continuation) {
        return new MineActivityFinisher(this.activity, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((MineActivityFinisher) create(coroutineScope, (ca.d_2) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        this.activity.finish();
        return Unit.INSTANCE;
    }
}
