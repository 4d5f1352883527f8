// Stand-in for Google UMP's consent form error (com.google.android.ump.FormError).
package com.google.android.ump

class FormError(val errorCode: Int, val message: String)
