/*
 * Suspension state for the static UrlProber.fetchUrlList: it keeps the resumed result and an
 * ArrayList between suspensions, sets the sign bit of label, and re-enters fetchUrlList with
 * itself.
 */
package app.billing2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;
import java.util.ArrayList;


public final class FetchUrlListContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public ArrayList list;

   public FetchUrlListContinuation(Continuation completion) {
      super(completion);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      UrlProber prober = UrlProber.INSTANCE;
      return UrlProber.fetchUrlList(this);
   }
}
