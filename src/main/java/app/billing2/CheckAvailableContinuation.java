/*
 * Suspension state for UrlProber.checkAvailable: it stores the resumed result, sets the sign bit
 * of label, and re-enters checkAvailable with a null first argument and itself as continuation.
 */
package app.billing2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CheckAvailableContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public final UrlProber owner;

   public CheckAvailableContinuation(UrlProber owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.owner.checkAvailable(null, this);
   }
}
