// Stand-in for the CAS mediation SDK: the holder of the activity ads show over.
package com.velvovik.adapters.exchange.rendering.loading

import android.app.Activity
import java.lang.ref.WeakReference

class ActivityHolder {
    var activityRef: WeakReference<Activity>? = null
}
