package ad.data

import com.pack.deeply.words.app.SoApplication
import kotlinx.serialization.json.Json
import org.json.JSONObject

/** Turns the remote "ad_new_android" JSON into the ad config the ad code reads. */
object AdUnitRegistry {
    fun update(app: SoApplication, json: String) {
        if (json.isEmpty()) return
        val rewarded = JSONObject(json).optJSONObject("rewarded")
        AdConfigHolder.loaded = AdConfigHolder.Loaded(
            AdConfigHolder.AdConfig(rewarded?.let { AdConfigHolder.RewardedConfig(
                it.optBoolean("enabled", true),
                runCatching { Json { ignoreUnknownKeys = true }.decodeFromString(Rewarded.serializer(), it.toString()) }.getOrNull(),
            ) })
        )
    }
}
