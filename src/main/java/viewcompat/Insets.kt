package viewcompat

import android.view.View

/** Window insets as a view receives them (androidx.core WindowInsetsCompat). */
class InsetsSnapshot(@JvmField val top: Int, @JvmField val bottom: Int)

/** Applies window insets to a view (androidx.core OnApplyWindowInsetsListener). */
interface ProductViewModel {
    fun applyInsets(view: View, insets: InsetsSnapshot): InsetsSnapshot
}

/** Window insets as an [InsetsListener] receives them; [impl] is the androidx.core value. */
class InsetsState(@JvmField val impl: androidx.core.view.WindowInsetsCompat)

/** Applies window insets to a view; hands on as androidx.core's OnApplyWindowInsetsListener. */
interface InsetsListener : androidx.core.view.OnApplyWindowInsetsListener {
    fun onApplyInsets(v: View, windowInsets: InsetsState): InsetsState

    override fun onApplyWindowInsets(v: View, insets: androidx.core.view.WindowInsetsCompat) =
        onApplyInsets(v, InsetsState(insets)).impl
}
