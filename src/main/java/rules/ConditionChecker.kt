package rules

import ads.startup.AdManager

/** Decides whether an ad placement may trigger, and why. */
object ConditionChecker {
    @JvmStatic
    fun evaluate(launchType: Int): Pair<Boolean, String> = when {
        AdManager.isPremium() -> false to "vip"
        !AdManager.isEnabled -> false to "disabled"
        else -> true to "ok"
    }

    /** Whether an ad of this placement may load or show now. */
    @JvmStatic
    fun canShow(placement: Int): Boolean = evaluate(placement).first

    /** Whether an ad of this placement may load now (the same rule as a show). */
    @JvmStatic
    fun canLoad(placement: Int): Boolean = canShow(placement)

    /** [evaluate] under the name the connected page calls. */
    @JvmStatic
    fun check(placement: Int): Pair<Boolean, String> = evaluate(placement)
}
