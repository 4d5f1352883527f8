/*
 * Checks that a top-level preferences delegate gives one shared store per property, that writes
 * through one reference show up through the other, and that the data lands in the named file under
 * the app's files directory.
 */
package app.store

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * SupervisorJob keeps one failed child from cancelling the whole scope, and IO moves file work off
 * the test thread.
 */
private val testScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
/**
 * The delegate is a single top-level instance, so every access on the same context goes through
 * it.
 */
private val Context.settingsStore by PreferenceStoreDelegate("settings", null, EmptyMigrationsProvider.instance, testScope)

@RunWith(RobolectricTestRunner::class)
class PreferenceStoreDelegateTest {
    @Test
    fun oneStorePerDelegateWrittenToItsNamedFile() = runBlocking {
        val app: Context = RuntimeEnvironment.getApplication()
        val store = app.settingsStore
        val again = app.settingsStore
        val key = stringPreferencesKey("k")
        // edit suspends until the change is written, so the read through the second reference sees
        // it.
        store.edit { it[key] = "v" }
        assertEquals("v", again.data.first()[key])
        assertSame(store, again)
        // The store name "settings" becomes datastore/settings.preferences_pb under filesDir.
        assertTrue(File(app.filesDir, "datastore/settings.preferences_pb").exists())
    }
}
