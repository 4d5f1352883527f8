/*
 * Formats the message with the host activity's context and shows it; requireActivity throws when
 * detached.
 */
package app.billing3

import app.util.TrialTipText

class ShowMessageJob(private val host: FreePremiumFragment, private val message: String) {

    suspend fun run() {
        val ctx = host.requireActivity()
        host.showMessage(
            TrialTipText.buildMessage(

                ctx,
                message
            )
        )
    }
}
