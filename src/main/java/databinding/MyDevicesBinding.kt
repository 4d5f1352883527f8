/*
 * Holds the devices screen's back button, device list and title; views are passed in.
 */
package databinding

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** Binding of R.layout.activity_my_devices. */
class MyDevicesBinding(
    private val rootView: ConstraintLayout,
    val back: AppCompatImageView,
    val recycler: RecyclerView,
    val title: AppCompatTextView,
) : ViewBinding {
    /**
     * Returns the ConstraintLayout given to the constructor.
     */
    override fun getRoot(): ConstraintLayout = rootView
}
