// Stand-in for the Chartboost SDK's ChartboostError: an error code with its cause.
package com.chartboost.sdk.events

open class ChartboostError(val code: Int, val exception: Exception? = null)
