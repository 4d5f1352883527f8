package app.billing2;

import com.pack.deeply.words.pages.bean.RedeemResult;

import ca.d_2;
import da.a_2;
import ea.j_2;
import wa.E_2;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class RedeemSuccessNotifier extends j_2 implements Function2 {
   public final Function1 callback;
   public final RedeemResult redeemResult;

   public RedeemSuccessNotifier(Function1 callback, RedeemResult redeemResult, d_2 completion) {
      super(2, completion);
      this.callback = callback;
      this.redeemResult = redeemResult;
   }

   @Override
   public final d_2 create(Object value, d_2 completion) {
      return new RedeemSuccessNotifier(this.callback, this.redeemResult, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      // The scope is only cast here; create does not keep it, so each run carries just the
      // callback and result.
      return ((RedeemSuccessNotifier)this.create((E_2)scope, (d_2)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      a_2 suspended = a_2.COROUTINE_SUSPENDED;
      ResultKt.throwOnFailure(result);
      // The result goes to the callback unchanged; the callback's return value is dropped and Unit
      // returned.
      this.callback.invoke(this.redeemResult);
      return Unit.INSTANCE;
   }
}
