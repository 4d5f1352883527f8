/*
 * Pairs a keyword with a color and a click action.
 */
package app.pages

data class HighlightSpanInfo(
    val keyword: String,
    val color: Int,
    val onClick: () -> Unit
)
