package app.billing2;

import okhttp3.Request;

import ea.c_2;

public final class RequestWithRetryContinuation extends c_2 {
   public Object result;
   public int label;
   public final UrlProber owner;
   public Request request;
   public String url;
   public int retry;
   public int index;
   public int attempt;

   public RequestWithRetryContinuation(UrlProber owner, c_2 completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Bit 31 is OR-ed into label before requestWithRetry is re-entered with two null arguments.
      this.label |= Integer.MIN_VALUE;
      return this.owner.requestWithRetry(null, null, this);
   }
}
