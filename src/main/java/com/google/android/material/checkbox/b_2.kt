package com.google.android.material.checkbox

import android.content.Context

/** Material's MaterialCheckBox under its renamed name. */
open class b_2(context: Context) : MaterialCheckBox(context)
