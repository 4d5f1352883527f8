/*
 * Suspension state for the static UrlProber.findFirstAvailable: key, name and iterator hold loop
 * state between suspensions; on resume it stores the result, sets label's sign bit and re-enters
 * with owner, two nulls and itself.
 */
package app.billing2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import java.util.Iterator;


public final class FindFirstAvailableContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public String key;
   public String name;
   public Iterator iterator;
   public final UrlProber owner;

   public FindFirstAvailableContinuation(UrlProber owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return UrlProber.findFirstAvailable(this.owner, null, null, this);
   }
}
