package com.google.android.material.timepicker;

import android.content.Context;

/** Material's RadialViewGroup under its renamed name; i() lays its children out on the circle. */
public class e_2 extends RadialViewGroup {
    public e_2(Context context) {
        super(context);
    }

    public void i() {
        updateLayoutParams();
    }
}
