// Stand-in for the CAS mediation SDK: the SDK's services (ServiceLocator) and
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

    val shared get() = this

    /** Finds the activity the last screen ad showed over. */
    val contextService = object : com.velvovik.mediation.ContextService {
        override fun findActivity() = (activityTracker.holder as ActivityHolder).activityRef?.get()
        override val context get() = initializedApp
    }
    val application: android.app.Application get() = app.AppContext.app()
    val showThrottle = ShowThrottle()
    val activityTracker = ActivityTracker()

    var initializedApp: android.app.Application? = null
    val consent = com.velvovik.internal.consent.ConsentManager()
    val privacy = com.velvovik.internal.consent.PrivacySettings()

    fun initialize(app: android.app.Application) {
        initializedApp = app
    }

    /** The SDK's debug mode (extra log lines). */
    var debug = false

    fun isDebug() = debug
    fun isDebugMode() = debug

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
