package com.pack.deeply.words.pages.bean

/** An auto-protect choice: its type (e.g. "All_Wifi"), title and description. */
data class ProtectItem(val type: String, val title: String, val description: String)
