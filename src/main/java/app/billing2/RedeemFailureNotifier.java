/*
 * Coroutine body that reports a failed redeem: it builds a RedeemResult.Error from the stored
 * exception's message and passes it to the callback once per run, returning Unit. create copies
 * the callback and exception into a new instance for the given completion, and invoke runs that
 * copy with Unit.
 */
package app.billing2;

import com.pack.deeply.words.pages.bean.RedeemResult;

import kotlin.jvm.internal.Intrinsics;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class RedeemFailureNotifier extends SuspendLambda implements Function2<Object, Object, Object> {
   public final Function1 callback;
   public final Exception error;

   public RedeemFailureNotifier(Function1 callback, Exception error, Continuation completion) {
      super(2, completion);
      this.callback = callback;
      this.error = error;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new RedeemFailureNotifier(this.callback, this.error, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((RedeemFailureNotifier)this.create((CoroutineScope)scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      // stringPlus turns a null message into the text "null", so the callback still gets a
      // non-empty message after the prefix.
      RedeemResult.Error failure = new RedeemResult.Error(Intrinsics.stringPlus("兑换失败: ", this.error.getMessage()));
      this.callback.invoke(failure);
      return Unit.INSTANCE;
   }
}
