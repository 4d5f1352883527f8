package app.activity.actions

import app.dialog.BackPressHandler

/** Screen results by kind: 9 the settings screen's account-deletion result (account issue). */
class ScreenCallback(val handler: BackPressHandler, val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
    }
}
