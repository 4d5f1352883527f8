// Stand-in for the CAS mediation SDK: a queue of strings kept in shared preferences under
// [key], items joined by [separator] (PersistentQueue).
package storage

import android.content.SharedPreferences
import java.util.ArrayDeque

class PersistentQueue(val preferences: SharedPreferences, val key: String, val separator: String) {
    val queue = ArrayDeque<String>()
}
