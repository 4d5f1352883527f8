/*
 * A coroutine state machine with a single suspension point. invoke makes a fresh copy bound to the
 * caller's continuation and runs it. The copy's first invokeSuspend hands the request to
 * sendUserRequest, passing itself as the continuation, so that call's result returns through the
 * same object.
 */
package app.billing2;

import ea.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function2;
import okhttp3.Request;

/** The suspend block that sends a request with the "user" client (sendUserRequest); its result is the Response or null. */
public final class UserCallLambda extends SuspendLambda implements Function2 {
    public final Request request;
    private int label;

    public UserCallLambda(Request request, Continuation completion) {
        super(2, completion);
        this.request = request;
    }

    @Override
    public Continuation create(Object value, Continuation completion) {
        return new UserCallLambda(this.request, completion);
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        return ((UserCallLambda) this.create(scope, (kotlin.coroutines.Continuation) completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // label 1 means sendUserRequest already ran. A resumed call returns the delivered value as
        // the block's result, and a failure is rethrown just above.
        if (label != 0) return result;
        label = 1;
        return UserRequestKt.sendUserRequest(this.request, this);
    }
}
