// Stand-in for the CAS mediation SDK (renamed com.velvovik): the SDK's services (ServiceLocator) and
// its analytics events (AdEventHandler), which here go to the log.
package com.velvovik.internal.services

import androidx.room.O_2
import com.velvovik.adapters.exchange.rendering.loading.ActivityHolder
import com.velvovik.internal.JsonBuilder
import com.velvovik.internal.content.AdContent
import com.velvovik.sdk.AdType

object ServiceLocator {
    /** Screen ads may not show before blockedUntil. */
    class ShowThrottle {
        @Volatile
        var blockedUntil = 0L
    }

    class ActivityTracker {
        val holder: Any = ActivityHolder()
    }

    val showThrottle = ShowThrottle()
    val activityTracker = ActivityTracker()

    /** Milliseconds until the show throttle ends, 0 when none is pending. */
    fun getMinWaitTime(): Int = (showThrottle.blockedUntil - System.currentTimeMillis()).coerceAtLeast(0).toInt()
}

/** Makes the SDK's events by code. */
class AdEventHandler {
    fun createEvent(code: Int): AdEvent? = AdEvent(code, null)
}

/** One SDK event: its code, unit, format or content, and the JSON payload; running it logs it. */
class AdEvent(val code: Int, val unit: String?) : Runnable {
    val payload: Any = JsonBuilder()
    var adFormat: AdType? = null
    var content: AdContent? = null

    fun setFormat(format: AdType) {
        adFormat = format
    }

    fun setContent(content: AdContent, extra: Any?) {
        this.content = content
        adFormat = content.format
    }

    override fun run() = O_2.f(this, "Event $code ${adFormat ?: ""} ${unit ?: ""} $payload", 3)
}
