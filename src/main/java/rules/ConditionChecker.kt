package rules

import ads.startup.AdManager

/** Decides whether an ad placement may trigger, and why. */
object ConditionChecker {
    @JvmStatic
    fun evaluate(launchType: Int): Pair<Boolean, String> =
        if (AdManager.isEnabled) true to "ok" else false to "disabled"
}
