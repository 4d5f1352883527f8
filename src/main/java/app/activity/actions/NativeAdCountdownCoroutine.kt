/*
 * Shows a per-second countdown on the native ad screen after a half-second pause, with the close
 * button hidden, then swaps the countdown for the close button.
 */
package app.activity.actions

import android.view.View
import databinding.NativeAdBinding
import com.pack.deeply.words.pages.activity.NativeAdActivity
import kotlinx.coroutines.delay

suspend fun nativeAdCountdownCoroutine(activity: NativeAdActivity) {
    delay(500L)
    var i = 0
    // With countdownSeconds of 3, the label shows 3 s, 2 s, then 1 s; with zero, the close button
    // appears at once.
    while (i < activity.countdownSeconds) {
        (activity.binding as NativeAdBinding?)?.countDownTv?.text = "${activity.countdownSeconds - i} s"
        (activity.binding as NativeAdBinding?)?.closeIv?.visibility = View.GONE
        (activity.binding as NativeAdBinding?)?.countDownTv?.visibility = View.VISIBLE
        delay(1000L)
        i++
    }
    (activity.binding as NativeAdBinding?)?.countDownTv?.visibility = View.GONE
    (activity.binding as NativeAdBinding?)?.closeIv?.visibility = View.VISIBLE
}
