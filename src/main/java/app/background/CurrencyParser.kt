/*
 * Pulls the currency marker out of a store-formatted price string. A prefix from the known symbol
 * list is tried first. Otherwise it falls back to the first run of non-numeric text, accepted only
 * if every character is a letter, whitespace or one of a fixed set of currency signs.
 */
package app.background

object CurrencyParser {

    fun extractCurrency(formattedPrice: String): String? {
        if (formattedPrice.isBlank()) return null

        val trimmed = formattedPrice.trim()
        // Longer symbols are tried first so that e.g. "US$" wins over shorter matches
        val knownSymbol = currencySymbols.sortedWith(compareByDescending<String> { it.length })
            .firstOrNull { trimmed.startsWith(it) }
        if (knownSymbol != null) {
            return knownSymbol
        }

        // Matches the first run of characters that are not digits, dots, commas or whitespace, so
        // "100 kr" yields "kr" and "$5" yields "$".
        val textPart = Regex("([^\\d.,\\s]+)").find(trimmed)?.value
        if (textPart.isNullOrBlank()) return null

        // Each character is tested alone, so "zł" is rejected because "ł" is outside this class.
        val specialChars = Regex("[A-Za-z$€£¥₹₽₩₪₨₦₡₱₫₴₸₼₾₿\\s]")
        return if (textPart.all { specialChars.matches(it.toString()) }) textPart else null
    }

    val currencySymbols = listOf(
        "US$", "C$", "A$", "NZ$", "HK$", "S$", "NT$", "MX$", "B$", "R$",
        "€", "£", "¥", "₹", "₽", "₩", "₪", "₨", "₦", "₡",
        "₱", "₫", "₴", "₸", "₼", "₾", "₿", "USD", "EUR", "GBP",
        "JPY", "CNY", "INR", "RUB", "KRW", "ILS", "PKR", "NGN", "CRC", "PHP",
        "VND", "UAH", "KZT", "AMD", "BHD"
    )
}
