/*
 * Immutable pair of a two-letter country code and its source.
 */
package app.background

data class CountryDetection(
    val iso2: String,
    val source: CountrySource
) {
    override fun toString(): String = "Result(iso2=$iso2, source=$source)"
}
