// Stand-in for the CAS mediation SDK (renamed com.velvovik): the request of a screen ad (ScreenAdContent).
package com.velvovik.internal.content.screen

import com.velvovik.sdk.b_2

/** Holds the app's callback (q) for load and show events. */
class d_2(val format: b_2, val casId: String) {
    var q: com.bumptech.glide.c_2? = null
}
