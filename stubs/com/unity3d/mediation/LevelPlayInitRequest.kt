// Stand-in for LevelPlay's (Unity mediation's) LevelPlayInitRequest and LevelPlayInitListener.
package com.unity3d.mediation

class LevelPlayInitRequest(val appKey: String)

interface LevelPlayInitListener {
    fun onInitSuccess()
    fun onInitFailed(error: String)
}
