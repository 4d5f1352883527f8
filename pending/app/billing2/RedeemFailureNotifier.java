package app.billing2;

import com.pack.deeply.words.pages.bean.RedeemResult;

import app.util.StringUtil;

import ca.d_2;
import da.a_2;
import ea.j_2;
import wa.E_2;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class RedeemFailureNotifier extends j_2 implements Function2 {
   public final Function1 callback;
   public final Exception error;

   public RedeemFailureNotifier(Function1 callback, Exception error, d_2 completion) {
      super(2, completion);
      this.callback = callback;
      this.error = error;
   }

   @Override
   public final d_2 create(Object value, d_2 completion) {
      return new RedeemFailureNotifier(this.callback, this.error, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      // Runs on a fresh copy from create; the scope argument is not stored.
      return ((RedeemFailureNotifier)this.create((E_2)scope, (d_2)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      a_2 suspended = a_2.COROUTINE_SUSPENDED;
      ResultKt.throwOnFailure(result);
      // The callback receives an Error made from the fixed prefix and the exception message, never
      // the exception itself.
      RedeemResult.Error failure = new RedeemResult.Error(StringUtil.concat("兑换失败: ", this.error.getMessage()));
      this.callback.invoke(failure);
      return Unit.INSTANCE;
   }
}
