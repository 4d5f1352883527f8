package app.background

import android.content.Context
import app.KeyValueStore
import com.pack.deeply.words.pages.bean.RuleItemInfo

/** An outbound tag read back: Base64("host+type+country+city+id"). */
data class ServerTag(val host: String, val protocol: String, val country: String, val city: String, val id: String)

/** The rule-set catalogue the config builder knows: per-app rule sets and categories never routed. */
object RuleRepository {
    val defaultRules = ArrayList<RuleItemInfo>()
    val blockedCategories = LinkedHashSet<String>()
}

/** The stored split-tunnel lists: apps, rule-set sites and websites sent through or around the VPN. */
class AppRulePrefs(val prefs: KeyValueStore) {
    private fun set(key: String): Set<String> =
        prefs.sharedPreferences.getStringSet(key, emptySet())?.toSet() ?: emptySet()

    val addedAppsUse get() = set("added_apps_use")
    val addedAppsSkip get() = set("added_apps_skip")
    val sitesUse get() = set("sites_use")
    val sitesSkip get() = set("sites_skip")
    val websitesUse get() = set("websites_use")
    val websitesSkip get() = set("websites_skip")

    /** Adds [value] to the stored list [key]. */
    fun add(key: String, value: String) = prefs.sharedPreferences.edit().putStringSet(key, set(key) + value).apply()

    /** Drops [value] from the stored list [key]. */
    fun remove(key: String, value: String) = prefs.sharedPreferences.edit().putStringSet(key, set(key) - value).apply()

    companion object lock {
        fun instance(context: Context) = AppRulePrefs(app.AppContext.prefs())
    }
}
