// Stand-in for the CAS mediation SDK's Mintegral adapter: a view ad with its
// content view and a pending layout task (MintegralViewAd).
package com.velvovik.adapters.mintegral

import android.view.View

class MintegralViewAd(var contentView: View?) {
    var layoutTask: Runnable? = null
}
