package common

import java.time.Period

/** The paid popup's rules: trial length and whether an ad may show. */
object ConditionChecker {
    /** Days of an ISO 8601 billing period, a month counted as 30 and a year as 365 days (e.g. "P1W" gives 7). */
    fun periodToDays(period: String?): Long = Period.parse(period).let { it.years * 365L + it.months * 30L + it.days }

    /** Whether an ad of the placement may show, and why ([rules.ConditionChecker.evaluate]). */
    fun shouldShowAd(placement: Int): Pair<Boolean, String> = rules.ConditionChecker.evaluate(placement)
}
