// Stand-in for an InMobi SDK internal: a native ad view's image click handler; keeps the last image clicked.
package com.inmobi.media

import android.view.View
import com.inmobi.media.ads.network.inmobiJson.model.Image

class Bj {
    var last: Image? = null

    companion object {
        @JvmStatic
        fun a(owner: Bj, image: Image, v: View) { owner.last = image }
    }
}
