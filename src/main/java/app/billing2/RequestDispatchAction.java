/*
 * Coroutine body that runs a UserCallLambda for a stored OkHttp request through
 * CoroutineBuilders.runBlocking and returns what that call produces. create copies the request
 * into a new instance for the given completion, and invoke runs that copy with Unit as the resumed
 * value.
 */
package app.billing2;

import okhttp3.Request;

import ea.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import wa.CoroutineBuilders;

import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;

public final class RequestDispatchAction extends SuspendLambda implements Function2 {
   public final Request request;

   public RequestDispatchAction(Request request, Continuation completion) {
      super(2, completion);
      this.request = request;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new RequestDispatchAction(this.request, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((RequestDispatchAction)this.create((CoroutineScope)scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      // A new UserCallLambda is built per run without a completion; it is handed to CoroutineBuilders.runBlocking, whose
      // result is returned.
      UserCallLambda call = new UserCallLambda(this.request, null);
      // EmptyCoroutineContext.INSTANCE adds no elements of its own to the context handed to
      // runBlocking.
      return CoroutineBuilders.runBlocking(EmptyCoroutineContext.INSTANCE, call);
   }
}
