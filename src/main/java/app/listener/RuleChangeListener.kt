package app.listener

import app.billing3.Rule

/** Hears a rule come into or leave a rule list, at its position. */
interface RuleChangeListener {
    suspend fun onRuleAdded(rule: Rule, position: Int)
    suspend fun onRuleDeleted(rule: Rule, position: Int)
}
