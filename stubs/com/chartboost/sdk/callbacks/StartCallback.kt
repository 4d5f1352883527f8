// Stand-in for the Chartboost SDK's StartCallback: told when the SDK's start completed, with the error if it failed.
package com.chartboost.sdk.callbacks

import com.chartboost.sdk.events.ChartboostError

fun interface StartCallback {
    fun onStartCompleted(startError: ChartboostError?)
}
