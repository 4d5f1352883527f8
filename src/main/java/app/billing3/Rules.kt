package app.billing3

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.AppContext
import app.background.AppRulePrefs
import app.billing.RuleType

/** A split-tunnel rule: an app (state [APP_RULE_STATE]) or a site, by package name or domain. */
data class Rule(val string: String, val type: RuleType, val state: String)

/** The state of an app rule (a package, not a site). */
const val APP_RULE_STATE = "app"

/** The stored split-tunnel lists (AppRulePrefs) as rules: the added apps and sites of the mode in force. */
class RulePrefs(val prefs: AppRulePrefs) {
    val useVpn get() = prefs.prefs.getBoolean("use_vpn_only_Switch", false)
    val mySimpleRuleList: MutableList<Rule>
        get() {
            val type = if (useVpn) RuleType.TYPE_ADDED_USE else RuleType.TYPE_ADDED_SKIP
            val apps = if (useVpn) prefs.addedAppsUse else prefs.addedAppsSkip
            val sites = if (useVpn) prefs.websitesUse else prefs.websitesSkip
            return (apps.map { Rule(it, type, APP_RULE_STATE) } + sites.map { Rule(it, type, "site") }).toMutableList()
        }
    val mySimpleHintList = mutableListOf<String>()
    val mySimpleAppNameList = mutableListOf<String>()

    /** The stored list a rule of this kind belongs to in the mode in force. */
    fun key(rule: Rule) = if (rule.state == APP_RULE_STATE) (if (useVpn) "added_apps_use" else "added_apps_skip")
    else (if (useVpn) "websites_use" else "websites_skip")
}

val rulePrefs: RulePrefs? get() = RulePrefs(AppRulePrefs(AppContext.prefs()))
val mySimpleRuleList: List<Rule> get() = rulePrefs?.mySimpleRuleList.orEmpty()

/** Runs a rule change; a failing one is logged and leaves the list as it was. */
inline fun onRuleError(rule: Rule, block: () -> Unit) = try {
    block()
} catch (e: RuntimeException) {
    Log.w("Rules", "rule ${rule.string}: $e")
}

/** Makes the rule screens' view models (classes with no arguments). */
class AppViewModelFactory(private val context: Context) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.getDeclaredConstructor().newInstance()
}
