package app.billing2;

import ea.c_2;

public final class CheckAvailableContinuation extends c_2 {
   public Object result;
   public int label;
   public final UrlProber owner;

   public CheckAvailableContinuation(UrlProber owner, c_2 completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // OR-ing in bit 31 makes label negative and keeps its low bits for checkAvailable.
      this.label |= Integer.MIN_VALUE;
      return this.owner.checkAvailable(null, this);
   }
}
