/*
 * Starts a service from a MainActivity, run as a coroutine body. The intent and the activity are
 * captured at construction, and create copies both into each new instance. After a failed incoming
 * result is rethrown, the start request goes through the activity's Application object rather than
 * the activity itself.
 */
package app.activity.actions;

import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.pack.deeply.words.pages.activity.MainActivity;

import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ForegroundServiceStarter extends ea.SuspendLambda implements Function2 {
    public final MainActivity activity;
    public final Intent intent;

    public ForegroundServiceStarter(MainActivity mainActivity, Intent intent, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
        this.intent = intent;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ForegroundServiceStarter(this.activity, this.intent, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((ForegroundServiceStarter) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // ContextCompat calls startForegroundService on API 26 and later and startService below
        // that. On the newer levels, the started service must call startForeground soon or the
        // system stops it.
        ContextCompat.startForegroundService(this.activity.getApplication(), this.intent);
        return Unit.INSTANCE;
    }
}
