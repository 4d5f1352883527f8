package dialog

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.pack.deeply.words.R

/** Tells the user that the store's product details could not be loaded. */
class ProductTipDialog(private val activity: Activity) {
    private var dialog: AlertDialog? = null

    fun show() {
        if (activity.isFinishing || dialog?.isShowing == true) return
        dialog = AlertDialog.Builder(activity).setMessage(R.string.product_details_tip)
            .setPositiveButton(android.R.string.ok, null).show()
    }
}
