package app.checkbox;

import app.listener.ResponseListener;

public final class CheckboxHolder {
   public final com.google.android.material.checkbox.b_2 checkBox;
   public ResponseListener listener;

   /**
    * listener is left null here and set later; only checkBox is fixed at construction.
    */
   public CheckboxHolder(com.google.android.material.checkbox.b_2 checkBox) {
      this.checkBox = checkBox;
   }
}
