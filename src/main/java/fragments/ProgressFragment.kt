package fragments

import androidx.fragment.app.Fragment
import app.dialog.LoadingDialog

/** A fragment that shows at most one loading dialog over its activity (DeferredAction kind 8). */
open class ProgressFragment : Fragment() {
    var loadingDialog: LoadingDialog? = null
}
