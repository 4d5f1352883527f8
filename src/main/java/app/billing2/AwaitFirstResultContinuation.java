package app.billing2;

import ca.d_2;
import ea.c_2;

import java.util.List;

public final class AwaitFirstResultContinuation extends c_2 {
   public Object result;
   public int label;
   public List items;
   public List pending;

   public AwaitFirstResultContinuation(d_2 completion) {
      super(completion);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // The named suspend fun does not look for this continuation, so a second entry is its result.
      if (this.label < 0) return result;
      // Bit 31 is OR-ed into label, keeping its low bits; repeating it changes nothing.
      this.label |= Integer.MIN_VALUE;
      IpFetcher fetcher = IpFetcher.INSTANCE;
      return IpFetcher.awaitFirstResult(this.pending, this);
   }
}
