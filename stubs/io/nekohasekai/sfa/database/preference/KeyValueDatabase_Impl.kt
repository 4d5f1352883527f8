// Stand-in for the VPN service layer's settings database (io.nekohasekai.sfa.database.preference,
// Room-generated KeyValueDatabase_Impl): it builds its DAO once, on first use, through TaskDispatcher kind 26.
package io.nekohasekai.sfa.database.preference

import app.tasks.TaskDispatcher

class KeyValueDatabase_Impl {
    private val _keyValueDao = lazy(TaskDispatcher(this, 26))

    fun keyValuePairDao() = _keyValueDao.value as KeyValueDao

    /** The key-value DAO over [database]. */
    class KeyValueDao(val database: KeyValueDatabase_Impl)

    companion object {
        @JvmStatic fun createKeyValueDao(database: KeyValueDatabase_Impl) = KeyValueDao(database)
    }
}
