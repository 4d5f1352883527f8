package com.pack.deeply.words.app

import android.app.Application
import android.content.Context
import androidx.work.Configuration
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

/** The app singleton: holds the process-wide context and the user-info refresh state; WorkManager starts on first use with its defaults. */
open class SoApplication : Application(), Configuration.Provider {
    override val workManagerConfiguration: Configuration get() = Configuration.Builder().build()

    /** The remote config the launch fetches. */
    @JvmField
    val remoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

    /** The running user-info refresh and the scope it runs in. */
    class UserInfoManager {
        var refreshJob: Job? = null
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        @JvmField
        var instance: SoApplication? = null

        @JvmStatic
        val userInfoManager = UserInfoManager()

        @JvmStatic
        var isColdStart = true

        @JvmStatic
        fun appContext(): Context = instance!!
    }
}
