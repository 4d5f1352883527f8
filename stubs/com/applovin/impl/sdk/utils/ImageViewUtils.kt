// Stand-in for the AppLovin SDK's image utility: b(...) is its posted step that sets a loaded image (DispatchTask kind 17).
package com.applovin.impl.sdk.utils

import android.net.Uri
import android.widget.ImageView
import com.applovin.impl.sdk.l_2

object ImageViewUtils {
    @JvmStatic
    fun b(cacheKey: String, sdk: l_2, imageView: ImageView, uri: Uri) {
        imageView.setImageURI(uri)
    }
}
