/*
 * Finishes a MineActivity, run as a coroutine body. create builds a new instance holding the same
 * activity for each continuation. invoke creates that copy and runs invokeSuspend with Unit.
 * invokeSuspend rethrows a failed incoming result, so finish is not called on a failed resume.
 */
package app.activity.actions;

import com.pack.deeply.words.pages.activity.MineActivity;

import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class MineActivityFinisher extends ea.SuspendLambda implements Function2 {
    public final MineActivity activity;

    public MineActivityFinisher(MineActivity mineActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mineActivity;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new MineActivityFinisher(this.activity, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((MineActivityFinisher) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        this.activity.finish();
        return Unit.INSTANCE;
    }
}
