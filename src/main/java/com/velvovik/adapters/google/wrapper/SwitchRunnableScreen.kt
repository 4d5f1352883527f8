package com.velvovik.adapters.google.wrapper

import com.velvovik.internal.content.screen.ScreenAd
import support.ConditionChecker

/**
 * Runs one action chosen by kind. Only the native view's (10: select it) and the screen ad's (11:
 * drop the queued switches) kinds are here;
 * the other kinds wait in pending/.../wrapper/SwitchRunnable.kt.
 */
internal class SwitchRunnable(val target: Any, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            10 -> (target as com.velvovik.sdk.nativead.CASNativeView).isSelected = true
            11 -> ConditionChecker.cancel(with(target as ScreenAd) { adQueue })
        }
    }
}
