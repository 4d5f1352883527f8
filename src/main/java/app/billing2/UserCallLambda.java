package app.billing2;

import ca.d_2;
import ea.j_2;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function2;
import okhttp3.Request;

/** The suspend block that sends a request with the "user" client (sendUserRequest); its result is the Response or null. */
public final class UserCallLambda extends j_2 implements Function2 {
    public final Request request;
    private int label;

    public UserCallLambda(Request request, d_2 completion) {
        super(2, completion);
        this.request = request;
    }

    @Override
    public d_2 create(Object value, d_2 completion) {
        return new UserCallLambda(this.request, completion);
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        return ((UserCallLambda) this.create(scope, (kotlin.coroutines.Continuation) completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        if (label != 0) return result;
        label = 1;
        return UserRequestKt.sendUserRequest(this.request, this);
    }
}
