/*
 * Provides a Context property delegate that builds one preferences DataStore per delegate object,
 * saved in a file named by name. The first getValue call creates it with the given corruption
 * handler, migrations and scope; later calls return the cached store without locking.
 */
package app.store

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStoreFile
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import kotlinx.coroutines.CoroutineScope

class PreferenceStoreDelegate(
    val name: String,
    private val corruptionHandler: ReplaceFileCorruptionHandler<Preferences>?,
    private val produceMigrations: (Context) -> List<Any?>,
    private val scope: CoroutineScope,
) : ReadOnlyProperty<Context, DataStore<Preferences>> {
    /**
     * Volatile so a store published inside the lock is seen by threads reading it on the unlocked
     * fast path.
     */
    @Volatile
    private var instance: DataStore<Preferences>? = null
    private val lock = Any()

    override fun getValue(
        thisRef: Context,
        property: KProperty<*>
    ): DataStore<Preferences> {
        return instance ?: synchronized(lock) {
            // Rechecked under the lock so two threads that both saw null create only one store for
            // the file.
            if (instance == null) {
                // Migrations and the file lookup get the application context, so the lambda
                // captures it rather than thisRef.
                val applicationContext = thisRef.applicationContext
                // produceMigrations is typed as returning List<Any?>, so its result is cast to the
                // DataMigration list the factory takes.
                @Suppress("UNCHECKED_CAST")
                instance = PreferenceDataStoreFactory.create(
                    corruptionHandler,
                    produceMigrations(applicationContext) as List<DataMigration<Preferences>>,
                    scope,
                ) { applicationContext.preferencesDataStoreFile(name) }
            }
            // instance is guaranteed not to be null at this point. Kotlin can't smart
            // cast it because instance is a var.
            instance!!
        }
    }
}
