/*
 * Starts a server list refresh unless one is already running. It checks the shared fetchJob in
 * ServerListManager; if that job is null or no longer active, it launches a new
 * ServerRefreshCoroutine in the manager's IO scope and stores the returned job.
 */
package app.activity.actions;

import app.billing2.ServerListManager;
import app.billing2.ServerRefreshCoroutine;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

public final class ServerListRefreshCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ServerListRefreshCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    public ServerListRefreshCoroutine(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ServerListRefreshCoroutine(2, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        Job fetchJob = ServerListManager.fetchJob;
        // A job that is still active is left alone, so calls made while a refresh runs start
        // nothing new. A completed or cancelled job counts as inactive and gets replaced.
        if (fetchJob == null || !fetchJob.isActive()) {
            ServerListManager.fetchJob = wa.CoroutineBuilders.launch(ServerListManager.ioScope, null, null, new ServerRefreshCoroutine(2, null), 3);
        }
        return Unit.INSTANCE;
    }
}
