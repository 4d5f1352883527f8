// Stand-in for the CAS mediation SDK: a handler of a posted intent (IntentHandler).
package intents

import android.content.Intent

fun interface IntentHandler {
    fun onHandling(intent: Intent)
}
