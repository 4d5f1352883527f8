package ad.data

import com.pack.deeply.words.app.SoApplication
import kotlinx.serialization.json.Json
import org.json.JSONObject

/** Turns the remote "ad_new_android" JSON into the ad config the ad code reads: the rewarded and sku sections. */
object AdUnitRegistry {
    fun update(app: SoApplication, json: String) {
        if (json.isEmpty()) return
        val root = JSONObject(json)
        val rewarded = root.optJSONObject("rewarded")
        val format = Json { ignoreUnknownKeys = true }
        AdConfigHolder.loaded = AdConfigHolder.Loaded(
            AdConfigHolder.AdConfig(rewarded?.let { AdConfigHolder.RewardedConfig(
                it.optBoolean("enabled", true),
                runCatching { format.decodeFromString(Rewarded.serializer(), it.toString()) }.getOrNull(),
            ) }),
            root.optJSONObject("sku")?.let { format.decodeFromString(Sku.serializer(), it.toString()) },
        )
    }
}
