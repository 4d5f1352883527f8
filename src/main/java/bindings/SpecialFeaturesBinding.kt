package bindings

import android.view.View
import androidx.viewbinding.ViewBinding

/** Binding of the special-features page: its [topBar] takes the top inset as margin. */
class SpecialFeaturesBinding(private val rootView: View, val topBar: View) : ViewBinding {
    override fun getRoot(): View = rootView
}
