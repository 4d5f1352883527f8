package app.premium

import android.content.Intent
import android.view.View
import app.dialog.MultiDialog
import com.pack.deeply.words.pages.activity.PremiumSimpleActivity

/** Kind 1, the connect-failure dialog's premium row: a free retry where offered, else the premium page. */
class FastestClickListener(val kind: Int, val dialog: MultiDialog, val isTryForFree: Boolean) : View.OnClickListener {
    override fun onClick(v: View) {
        if (isTryForFree) {
            dialog.callback?.invoke(true)
        } else {
            dialog.context.startActivity(Intent(dialog.context, PremiumSimpleActivity::class.java).putExtra("premium_type", "con_fail"))
        }
        dialog.dismiss()
    }
}
