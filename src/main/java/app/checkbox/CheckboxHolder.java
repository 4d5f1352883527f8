/*
 * Holds a Material checkbox fixed at construction, plus a ResponseListener slot that starts null
 * and can be set later.
 */
package app.checkbox;

import app.listener.ResponseListener;

public final class CheckboxHolder {
   public final com.google.android.material.checkbox.MaterialCheckBox checkBox;
   public ResponseListener listener;

   public CheckboxHolder(com.google.android.material.checkbox.MaterialCheckBox checkBox) {
      this.checkBox = checkBox;
   }
}
