package Q

import android.content.Context
import android.graphics.Typeface

/** Loads the app's fonts; they are named system families (T7.FontRes) until font files ship. */
object FontProvider {
    fun load(family: String, context: Context): Typeface = Typeface.create(family, Typeface.NORMAL)
}
