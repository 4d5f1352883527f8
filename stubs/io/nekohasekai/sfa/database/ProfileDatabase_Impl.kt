// Stand-in for the VPN service layer's profile database (io.nekohasekai.sfa.database, Room-generated
// ProfileDatabase_Impl): it builds its DAO once, on first use, through TaskDispatcher kind 25.
package io.nekohasekai.sfa.database

import app.tasks.TaskDispatcher

class ProfileDatabase_Impl {
    private val _profileDao = lazy(TaskDispatcher(this, 25))

    fun profileDao() = _profileDao.value as ProfileDao

    /** The profiles DAO over [database]. */
    class ProfileDao(val database: ProfileDatabase_Impl)

    companion object {
        @JvmStatic fun createProfileDao(database: ProfileDatabase_Impl) = ProfileDao(database)
    }
}
