package app.billing

import androidx.lifecycle.ViewModel
import app.billing3.Rule
import app.billing3.rulePrefs

/** The rule lists a rule screen shows: hints, apps and sites to pick, and the added rules of a mode. */
enum class RuleType { TYPE_HINT, TYPE_APP, TYPE_ADDED_SKIP, TYPE_ADDED_USE, TYPE_ADDED_APP_SELECT }

/** Moves split-tunnel rules: one leaving the added rules is dropped from its stored list, one picked from another list joins it. */
class BillingViewModel : ViewModel() {
    fun addRule(rule: Rule, position: Int, type: RuleType) {
        val rules = rulePrefs ?: return
        if (type == RuleType.TYPE_ADDED_SKIP || type == RuleType.TYPE_ADDED_USE) rules.prefs.remove(rules.key(rule), rule.string)
        else rules.prefs.add(rules.key(rule), rule.string)
    }
}
