package app.billing2;

import ea.c_2;

public final class FetchPublicIpContinuation extends c_2 {
   public Object result;
   public int label;
   public final IpFetcher owner;

   public FetchPublicIpContinuation(IpFetcher owner, c_2 completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // The named suspend fun does not look for this continuation, so a second entry is its result.
      if (this.label < 0) return result;
      // OR-ing in bit 31 makes label negative and keeps its low bits for fetchPublicIp.
      this.label |= Integer.MIN_VALUE;
      return this.owner.fetchPublicIp(this);
   }
}
