package Q

import android.content.Context
import android.graphics.Typeface

/** Loads the app's fonts; they are named system families (T7.FontRes) until font files ship. */
object FontProvider {
    fun load(family: String, context: Context): Typeface = Typeface.create(family, Typeface.NORMAL)

    /** A font resource `roboto_<weight>` is the system family `sans-serif-<weight>`. */
    fun loadFont(id: Int, context: Context): Typeface? =
        load("sans-serif-" + context.resources.getResourceEntryName(id).substringAfter("roboto_"), context)
}
