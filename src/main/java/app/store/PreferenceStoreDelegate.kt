package app.store

import android.content.Context
import j.G_2

class PreferenceStoreDelegate(
    val name: String,
    private val corruptionHandler: G_2?,
    private val produceMigrations: (Context) -> List<Any?>,
    private val scope: Ba.c_2,
) : pa.c_2<Context, m0.d_2> {
    @Volatile
    private var instance: m0.d_2? = null
    private val lock = Any()

    override fun getValue(
        thisRef: Context,
        property: ta.u_2<*>
    ): m0.d_2 {
        // Double-checked locking. @Volatile lets readers see the published instance without taking
        // the lock.
        return instance ?: synchronized(lock) {
            if (instance == null) {
                // The store is built from the application context, never from thisRef itself.
                val applicationContext = thisRef.applicationContext
                instance = Va.b_2.N(
                    corruptionHandler,
                    produceMigrations(applicationContext),
                    scope,
                    B2.d_2(5, applicationContext, this)
                )
            }
            // instance is guaranteed not to be null at this point. Kotlin can't smart
            // cast it because instance is a var.
            instance!!
        }
    }
}
