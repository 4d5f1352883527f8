package io.appmetrica.analytics.impl

import app.dialog.MultiDialog

/** Delayed tasks by kind: 17 closes the rate-server dialog if it is still showing. */
class DelayedTask(val owner: Any, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            17 -> (owner as MultiDialog).takeIf { it.isShowing }?.dismiss()
        }
    }
}
