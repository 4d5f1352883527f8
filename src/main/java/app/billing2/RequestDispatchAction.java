package app.billing2;

import okhttp3.Request;

import ca.d_2;
import ea.j_2;
import kotlinx.coroutines.CoroutineScope;
import wa.H_2;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.g_2;
import kotlin.jvm.functions.Function2;

public final class RequestDispatchAction extends j_2 implements Function2 {
   public final Request request;

   public RequestDispatchAction(Request request, d_2 completion) {
      super(2, completion);
      this.request = request;
   }

   @Override
   public final d_2 create(Object value, d_2 completion) {
      return new RequestDispatchAction(this.request, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      // The scope is only cast here; each run carries just the request.
      return ((RequestDispatchAction)this.create((CoroutineScope)scope, (d_2)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      // A new UserCallLambda is built per run without a completion; it is handed to H_2.A, whose
      // result is returned.
      UserCallLambda call = new UserCallLambda(this.request, null);
      return H_2.A(g_2.b, call);
   }
}
