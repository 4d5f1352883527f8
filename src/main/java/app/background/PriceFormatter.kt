/*
 * Wraps Toast for short messages and splits a formatted price string into currency, whole part and
 * fraction for display.
 */
package app.background

import android.content.Context
import android.widget.Toast

/** Shows short messages to the user. */
object PriceFormatter {
    @JvmStatic
    fun showToast(context: Context, message: String) = Toast.makeText(context, message, Toast.LENGTH_SHORT).show()

    /** Shows [message] for [duration] (0 = Toast.LENGTH_SHORT). */
    @JvmStatic
    fun showMessage(context: Context, duration: Int, message: String) = Toast.makeText(context, message, duration).show()

    @JvmStatic
    fun showToast(context: Context, duration: Int, message: String) = showMessage(context, duration, message)

    /** A formatted price split for display: "$4.99" gives "$", "4", ".99". */
    @JvmStatic
    fun format(price: String): PriceParts {
        val currency = CurrencyParser.extractCurrency(price) ?: ""
        val number = price.replace(currency, "").trim()
        // The first '.' or ',' splits the number, so "$1,299.00" gives "1" and ",299.00".
        val dot = number.indexOfAny(charArrayOf('.', ','))
        // Records whether the symbol leads the price, which is true for "$4.99".
        val atStart = price.trim().startsWith(currency)
        // With no separator the fraction is empty, so "$5" splits into "$", "5" and "".
        return if (dot < 0) PriceParts(currency, number, "", atStart) else PriceParts(currency, number.substring(0, dot), number.substring(dot), atStart)
    }
}
