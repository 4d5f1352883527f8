package com.pack.deeply.words.bean

import androidx.room.Entity

/** An installed app as the split-tunnel list keeps it: whether it is a system app and goes through the proxy. */
@Entity(tableName = "appinfo", primaryKeys = ["packageName"])
data class AppInfo(val name: String, val packageName: String, val isSystemApp: Boolean, val isProxy: Boolean)
