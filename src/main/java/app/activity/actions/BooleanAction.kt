package app.activity.actions

import app.dialog.BackPressHandler

/** Boolean actions by kind: 5 shows the loading dialog and blocks back while true, dismisses it when false. */
class BooleanAction(val target: Any, val kind: Int) : (Boolean) -> Unit {
    override fun invoke(on: Boolean) {
        when (kind) {
            5 -> with(target as BackPressHandler) {
                setEnabled(!on)
                if (on) show() else dismiss()
            }
        }
    }
}
