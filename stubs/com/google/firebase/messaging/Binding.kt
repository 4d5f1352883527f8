// Stand-in for Firebase Messaging internals: a bind request to the messaging service (y_2:
// its intent and the task finished once handled) and a deferred call (l_2).
package com.google.firebase.messaging

import android.content.Intent
import com.google.android.gms.tasks.TaskCompletionSource

class y_2(val a: Intent, val b: TaskCompletionSource<Void?>)

/** A call whose result k() gives. */
class l_2(private val call: () -> Any?) {
    fun k(): Any? = call()
}
