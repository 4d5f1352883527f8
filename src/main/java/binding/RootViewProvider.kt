package binding

import android.view.View

/** A view binding's root (androidx ViewBinding.getRoot). */
interface RootViewProvider {
    fun getRoot(): View
}
