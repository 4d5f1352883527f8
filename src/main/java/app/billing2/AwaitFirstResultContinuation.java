package app.billing2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

import java.util.List;

public final class AwaitFirstResultContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public List items;
   public List pending;

   public AwaitFirstResultContinuation(Continuation completion) {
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
