/*
 * Single-argument suspend lambda that returns its stored Deferred itself, not the Deferred's
 * awaited value. create copies the Deferred into a new instance for the given completion; invoke
 * runs that copy with Unit, and invokeSuspend rethrows a failed resumption before returning the
 * field.
 */
package app.billing2;

import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import ea.SuspendLambda;
import kotlinx.coroutines.Deferred;

public final class ReturnFieldLambda extends SuspendLambda implements Function1 {
   public final Deferred value;

   public ReturnFieldLambda(Deferred value, Continuation completion) {
      super(1, completion);
      this.value = value;
   }

   @Override
   public final Continuation create(Continuation completion) {
      return new ReturnFieldLambda(this.value, completion);
   }

   @Override
   public final Object invoke(Object completion) {
      return ((ReturnFieldLambda)this.create((Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      return this.value;
   }
}
