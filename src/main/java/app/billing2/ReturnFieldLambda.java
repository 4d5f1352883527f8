package app.billing2;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import ca.d_2;
import ea.j_2;
import kotlinx.coroutines.Deferred;

public final class ReturnFieldLambda extends j_2 implements Function1 {
   public final Deferred value;

   public ReturnFieldLambda(Deferred value, d_2 completion) {
      super(1, completion);
      this.value = value;
   }

   @Override
   public final d_2 create(d_2 completion) {
      return new ReturnFieldLambda(this.value, completion);
   }

   @Override
   public final Object invoke(Object completion) {
      // Each call builds a fresh instance through create, so runs share only the captured value.
      return ((ReturnFieldLambda)this.create((d_2)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // A failed result is rethrown here; otherwise the input is ignored and the captured value
      // returned.
      ResultKt.throwOnFailure(result);
      return this.value;
   }
}
