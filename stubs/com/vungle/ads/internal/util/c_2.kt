// Stand-in for a merged Crashlytics runnable that ended up under a Vungle name (firebase-crashlytics
// is not served here); only kind 7, writing the rollouts snapshot into the user metadata, is built.
package com.vungle.ads.internal.util

import metadata.UserMetadata

class c_2(private val kind: Int, private val target: Any, private val value: Any) : Runnable {
    override fun run() {
        (target as UserMetadata).writtenRollouts = (value as List<*>).filterNotNull()
    }
}
