package app.dialog

import android.app.Activity

/** Back-press and processing guard of a screen that runs a request. */
class BackPressHandler(val activity: Activity)
