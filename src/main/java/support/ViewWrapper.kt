package support

import android.view.View

/** Holds a [view] with the [kind] of wrapping it was built for. */
class ViewWrapper(@JvmField val view: View, @JvmField val kind: Int)
