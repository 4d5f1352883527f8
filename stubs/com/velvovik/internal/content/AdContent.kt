// Stand-in for the CAS mediation SDK: the content of one loaded ad (AdContent).
package com.velvovik.internal.content

import com.velvovik.internal.services.AdEventHandler
import com.velvovik.mediation.core.LoadResult
import com.velvovik.sdk.AdType
import com.velvovik.sdk.AdContentInfo

/** One loaded ad: its format, fill (result), revenue (k_2), source network (e.c) and impression flags. */
open class AdContent(val format: AdType, val result: LoadResult? = null) : AdContentInfo {
    class Source(val c: String) {
        val eventFactory = AdEventHandler()
    }

    val k_2: Double = 0.0
    val e = Source(result?.sourceName ?: "placeholder")
    val source get() = e
    val loadedAt = System.currentTimeMillis()
    private var flags = 0

    /** Ads stay fresh for an hour. */
    fun isExpired(): Boolean = System.currentTimeMillis() - loadedAt > 3_600_000L

    /** Sets [flag] and tells whether it was set before. */
    @Synchronized
    fun checkAndSetFlag(flag: Int): Boolean = (flags and flag != 0).also { flags = flags or flag }

    /** True for the first show of this content only. */
    fun registerShow(ad: LoadResult, handler: Any): Boolean = !checkAndSetFlag(1)
}

/** Extras a fill carries: the network it came from. */
class ContentExtras(val network: Network?) {
    class Network(private val settings: Settings?) {
        fun findSettings(): Settings? = settings
    }

    /** The network's remote settings. */
    class Settings(private val json: org.json.JSONObject) {
        fun optInt(default: Int, key: String): Int = json.optInt(key, default)
    }
}
