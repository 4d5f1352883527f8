package app.support

/** Analytics labels of a pay info, as the premium pages' purchase events name them. */
object PurchaseEventLabels {
    /** No offer gives "normal", an offer with "off" "discount", any other offer "trial". */
    fun skuTypeOf(offer: String?): String = if (offer.isNullOrEmpty()) "normal" else if (offer.contains("off")) "discount" else "trial"

    /** A base plan with "year" gives "year", any other "month". */
    fun periodOf(plan: String?): String = if (plan?.contains("year") == true) "year" else "month"
}
