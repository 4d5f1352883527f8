package com.bumptech.glide

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/** Merged helper statics; s() is the remote config instance. */
object d_2 {
    @JvmStatic
    fun s(): FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

    /** The 6 dp gap between list rows, in px. */
    @JvmStatic
    fun j(context: android.content.Context): Int = app.pages.AppSettings.dpToPx(context)

    /** The index of [name] in [c], or -1 (Room's CursorUtil.getColumnIndex). */
    @JvmStatic
    fun o(c: android.database.Cursor, name: String): Int = androidx.room.util.getColumnIndex(c, name)
}
