/*
 * Holds a price split into currency, integer and fraction text, plus the currency's side.
 */
package app.background

data class PriceParts(
    val currency: String,
    val integer: String,
    val fraction: String,
    val currencyAtStart: Boolean
)
