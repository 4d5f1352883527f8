// Stand-in for the AppLovin SDK's utilities (com.applovin.sdk.AppLovinSdkUtils): pixel to dp.
package com.applovin.sdk

import android.content.Context
import kotlin.math.ceil

object AppLovinSdkUtils {
    @JvmStatic
    fun pxToDp(context: Context, px: Int): Int = ceil(px / context.resources.displayMetrics.density).toInt()
}
