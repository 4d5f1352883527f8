/*
 * Holds one suspended call of LocaleManager.fetchWithRetry, which keeps the resume result and
 * label, the index, the count and the response here across a suspension.
 */
package app.billing2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import okhttp3.Response;


public final class FetchWithRetryContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public int index;
   public int count;
   public Response response;
   public final LocaleManager owner;

   public FetchWithRetryContinuation(LocaleManager owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // The resumed value is stored before re-entry so fetchWithRetry can read it from result.
      this.result = result;
      // Bit 31 is OR-ed into label before fetchWithRetry is re-entered with 0 as its first
      // argument.
      this.label |= Integer.MIN_VALUE;
      return this.owner.fetchWithRetry(0, this);
   }
}
