// Stand-in for ironSource LevelPlay internals: the SDK's init (qb.a.c) with its state (ae) and init timer
// (f5_2). No ironSource SDK or server is present here, so an init fails.
package com.ironsource

import android.content.Context
import com.unity3d.mediation.LevelPlayInitListener
import com.unity3d.mediation.LevelPlayInitRequest

class qb {
    companion object a {
        @JvmStatic
        fun c(state: ae, request: LevelPlayInitRequest, context: Context, timer: f5_2, listener: LevelPlayInitListener) {
            state.request = request
            listener.onInitFailed("No LevelPlay SDK for app key ${request.appKey} (${System.currentTimeMillis() - timer.startedAt} ms)")
        }
    }
}

/** The init's state: the last request. */
class ae {
    var request: LevelPlayInitRequest? = null
}

/** When the init started. */
class f5_2(val startedAt: Long = System.currentTimeMillis())
