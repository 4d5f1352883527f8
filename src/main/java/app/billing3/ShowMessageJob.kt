package app.billing3

import app.util.ConditionChecker

class ShowMessageJob(private val host: FreePremiumFragment, private val message: String) {

    suspend fun run() {
        // requireActivity throws if the fragment is no longer attached to an activity.
        val ctx = host.requireActivity()
        host.showMessage(
            ConditionChecker.buildMessage(

                ctx,
                message
            )
        )
    }
}
