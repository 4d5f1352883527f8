package app.billing2;

import java.util.Iterator;

import ea.c_2;

public final class FindFirstAvailableContinuation extends c_2 {
   public Object result;
   public int label;
   public String key;
   public String name;
   public Iterator iterator;
   public final UrlProber owner;

   public FindFirstAvailableContinuation(UrlProber owner, c_2 completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Bit 31 is OR-ed into label before findFirstAvailable is re-entered with the owner and two
      // nulls.
      this.label |= Integer.MIN_VALUE;
      return UrlProber.findFirstAvailable(this.owner, null, null, this);
   }
}
