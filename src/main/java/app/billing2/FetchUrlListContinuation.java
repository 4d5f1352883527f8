package app.billing2;

import java.util.ArrayList;

import ca.d_2;
import ea.c_2;

public final class FetchUrlListContinuation extends c_2 {
   public Object result;
   public int label;
   public ArrayList list;

   public FetchUrlListContinuation(d_2 completion) {
      super(completion);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // OR-ing in bit 31 makes label negative and keeps its low bits for fetchUrlList.
      this.label |= Integer.MIN_VALUE;
      UrlProber prober = UrlProber.INSTANCE;
      return UrlProber.fetchUrlList(this);
   }
}
