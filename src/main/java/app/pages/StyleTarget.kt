/*
 * Names a text fragment with an optional color and typeface.
 */
package app.pages

import android.graphics.Typeface

data class StyleTarget(
    val part: String,      // 要上样式的文本片段
    val color: Int?,
    val typeface: Typeface?
)
