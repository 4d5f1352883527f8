// Stand-in for the AppLovin SDK's bundle helper (com.applovin.impl.sdk.utils.BundleUtils).
package com.applovin.impl.sdk.utils

import android.os.Bundle
import org.json.JSONObject

object BundleUtils {
    /** The bundle's entries as a JSON object. */
    fun toJSONObject(bundle: Bundle?): JSONObject =
        JSONObject().apply { bundle?.keySet()?.forEach { put(it, JSONObject.wrap(bundle.get(it))) } }
}
