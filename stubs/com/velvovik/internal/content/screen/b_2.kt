// Stand-in for the CAS mediation SDK (renamed com.velvovik): a rewarded ad (RewardedScreenAd);
// the placeholder counts as watched to the end once it has been on screen for WATCH_MS.
package com.velvovik.internal.content.screen

import android.app.Dialog
import android.os.Handler
import android.os.Looper
import com.velvovik.internal.content.c_2
import java.util.concurrent.atomic.AtomicBoolean
import com.velvovik.sdk.b_2 as AdType

/** A rewarded screen ad; onReward runs on close when this impression was completed. */
class b_2(casId: String) : a_2(casId, AdType.REWARDED) {
    var onReward: (() -> Unit)? = null
    val rewardEarned = AtomicBoolean(false)

    override fun onShown(dialog: Dialog) {
        Handler(Looper.getMainLooper()).postDelayed({ if (showing === dialog) rewardEarned.set(true) }, WATCH_MS)
    }

    override fun onClosed(ad: c_2) {
        if (rewardEarned.getAndSet(false)) onReward?.invoke()
    }

    companion object {
        const val WATCH_MS = 5_000L
    }
}
