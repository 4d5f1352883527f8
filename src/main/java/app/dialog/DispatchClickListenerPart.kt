package app.dialog

import android.view.View

/**
 * Partial of DispatchClickListener (the whole file waits in pending/app/dialog and replaces this
 * one when it comes in): id 2 closes the rate-server MultiDialog.
 */
class DispatchClickListener(private val source: Any, private val id: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (id) {
            2 -> (source as MultiDialog).dismiss()
        }
    }
}
