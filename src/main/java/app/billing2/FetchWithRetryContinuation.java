package app.billing2;

import okhttp3.Response;

import ea.c_2;

public final class FetchWithRetryContinuation extends c_2 {
   public Object result;
   public int label;
   public int index;
   public int count;
   public Response response;
   public final LocaleManager owner;

   public FetchWithRetryContinuation(LocaleManager owner, c_2 completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Bit 31 is OR-ed into label before fetchWithRetry is re-entered with 0 as its first
      // argument.
      this.label |= Integer.MIN_VALUE;
      return this.owner.fetchWithRetry(0, this);
   }
}
