/*
 * Coroutine body that hands a stored RedeemResult to a callback: create copies the callback and
 * result into a fresh instance bound to the given completion, invoke runs that copy with Unit, and
 * invokeSuspend rethrows a failed resumption before invoking the callback once and returning Unit.
 */
package app.billing2;

import com.pack.deeply.words.pages.bean.RedeemResult;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class RedeemSuccessNotifier extends SuspendLambda implements Function2<Object, Object, Object> {
   public final Function1 callback;
   public final RedeemResult redeemResult;

   public RedeemSuccessNotifier(Function1 callback, RedeemResult redeemResult, Continuation completion) {
      super(2, completion);
      this.callback = callback;
      this.redeemResult = redeemResult;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new RedeemSuccessNotifier(this.callback, this.redeemResult, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((RedeemSuccessNotifier)this.create((CoroutineScope)scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      this.callback.invoke(this.redeemResult);
      return Unit.INSTANCE;
   }
}
