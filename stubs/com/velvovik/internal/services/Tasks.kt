// Stand-in for the CAS mediation SDK: a service task waiting for a load
// (ServiceTask) and the image loader of native ad views (ImageLoader).
package com.velvovik.internal.services

import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.velvovik.adapters.exchange.rendering.views.webview.mraid.CallbackRunnable
import com.velvovik.mediation.core.LoadResult
import com.velvovik.sdk.android.R
import com.velvovik.sdk.base.TaskRunner
import java.lang.ref.WeakReference

/** Completed with the load's result. */
class ServiceTask {
    var result: LoadResult? = null
        private set

    fun callbackTaskCompleted(result: LoadResult) {
        this.result = result
    }
}

/** Loads a picture into [view]: decoding runs in the background, the bitmap is set on the main thread. */
class ImageLoader(view: ImageView) {
    val viewRef: WeakReference<View>? = WeakReference(view)

    init {
        view.setTag(R.id.cas_image_loader_call_tag, this)
    }

    fun load(uri: Uri) = TaskRunner.execute(CallbackRunnable(14, this, uri))

    fun onLoaded(bitmap: Bitmap?) = TaskRunner.post(CallbackRunnable(15, this, bitmap))
}
