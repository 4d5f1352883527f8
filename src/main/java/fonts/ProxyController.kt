package fonts

import android.content.Context
import android.graphics.Typeface
import Q.FontProvider

/** Font loading: a font resource `roboto_<weight>` is the system family `sans-serif-<weight>`. */
object ProxyController {
    fun loadFont(id: Int, context: Context): Typeface? =
        FontProvider.load("sans-serif-" + context.resources.getResourceEntryName(id).substringAfter("roboto_"), context)
}
