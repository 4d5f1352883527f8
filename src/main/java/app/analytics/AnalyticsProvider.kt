/*
 * Lazily creates one FirebaseAnalytics instance shared by every caller.
 */
package app.analytics

import com.google.firebase.FirebaseApp
import com.google.firebase.Firebase

import com.google.firebase.analytics.FirebaseAnalytics

abstract class AnalyticsProvider {

    companion object {
        @Volatile
        var firebaseAnalytics: FirebaseAnalytics? = null
        val lock = Any()

        fun getAnalytics(): FirebaseAnalytics {
            val context = Firebase.instance
            // The volatile field is read once without the lock and checked again under it, so
            // concurrent first calls build only one instance.
            return firebaseAnalytics ?: synchronized(lock) {
                firebaseAnalytics ?: FirebaseApp.getInstance().let { app ->
                    app.ensureActive()
                    FirebaseAnalytics.getInstance(app.applicationContext)
                }.also {
                    firebaseAnalytics = it
                }
            }
        }
    }
}
