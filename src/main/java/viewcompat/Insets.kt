package viewcompat

import android.view.View

/** Window insets as a view receives them (androidx.core WindowInsetsCompat). */
class InsetsSnapshot(@JvmField val top: Int, @JvmField val bottom: Int)

/** Applies window insets to a view (androidx.core OnApplyWindowInsetsListener). */
interface ProductViewModel {
    fun applyInsets(view: View, insets: InsetsSnapshot): InsetsSnapshot
}
