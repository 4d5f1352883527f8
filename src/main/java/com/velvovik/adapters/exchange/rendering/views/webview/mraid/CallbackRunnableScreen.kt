package com.velvovik.adapters.exchange.rendering.views.webview.mraid

import android.util.Log
import androidx.room.O_2
import com.velvovik.internal.content.AdContent
import com.velvovik.internal.content.screen.ScreenAd
import com.velvovik.mediation.core.LoadResult

/**
 * Runs one deferred call, selected by [kind], on [target] with [payload]. Only the screen-ad kinds
 * (5 shown, 6 paid) are here; the other kinds wait in pending/.../mraid/CallbackRunnable.kt.
 */
class CallbackRunnable(
    val kind: Int,
    val target: Any?,
    val payload: Any?
) : Runnable {

    override fun run() {
        when (kind) {
            5 -> {
                val content = target as ScreenAd
                val info = payload as AdContent
                try {
                    content.findListener()?.v(info)
                } catch (e: Throwable) {
                    O_2.f(content, "On Ad Shown " + Log.getStackTraceString(e), 6)
                }
            }
            6 -> (target as ScreenAd).callbackLoad(payload as LoadResult)
        }
    }
}
