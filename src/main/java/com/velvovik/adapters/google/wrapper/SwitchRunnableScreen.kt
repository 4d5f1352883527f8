package com.velvovik.adapters.google.wrapper

import com.velvovik.internal.content.screen.ScreenAd
import support.ConditionChecker

/**
 * Runs one action chosen by kind. Only the screen-ad kind (11: drop the queued switches) is here;
 * the other kinds wait in pending/.../wrapper/SwitchRunnable.kt.
 */
internal class SwitchRunnable(val target: Any, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            11 -> ConditionChecker.cancel(with(target as ScreenAd) { adQueue })
        }
    }
}
