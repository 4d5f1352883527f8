/*
 * On a successful proxy check, shows the reported delay in the ping label; on any other result,
 * waits and then lets the activity proceed.
 */
package app.activity.actions

import com.pack.deeply.words.pages.activity.ConnectStartedActivity
import kotlinx.coroutines.delay
import latency.ProxyCheckResult
import latency.SuccessResult
import org.json.JSONObject

class PingDelayUpdater(
    private val result: ProxyCheckResult,
    private val activity: ConnectStartedActivity
) {
    suspend fun update() {
        if (result is SuccessResult) {
            // Falls back to 3999 ms when the response carries no readable delay
            val delay = try {
                // A body that is not JSON or has no integer "delay" key lands in the catch.
                JSONObject(result.response).getInt("delay")
            } catch (e: Exception) {
                3999
            }
            // If binding or pingText is null, the label is not updated.
            activity.binding?.pingText?.text = "$delay ms"
        } else {
            // Failure path: a 3000 ms pause before proceeding; if the coroutine is cancelled
            // during it, proceed() is skipped.
            delay(3000)
            activity.proceed()
        }
    }
}
