package Va

import androidx.datastore.core.DataMigration
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import java.io.File

/** DataStore's PreferenceDataStoreFactory under its renamed name. */
object b_2 {
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun N(corruptionHandler: j.G_2?, migrations: List<Any?>, scope: Ba.c_2, produceFile: () -> File): m0.d_2 =
        PreferenceDataStoreFactory.create(corruptionHandler, migrations as List<DataMigration<Preferences>>, scope, produceFile)
}
